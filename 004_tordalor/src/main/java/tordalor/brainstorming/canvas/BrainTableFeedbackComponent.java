package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Feedback drawn around or instead of a brain table while the user works on it. Feedback lets all
 * mouse events pass to the tracker below.
 */
public abstract class BrainTableFeedbackComponent extends LayerComponent {

    private static final long serialVersionUID = 2405950836516327231L;

    @Override
    public boolean isPermeable() {
        // Returning true lets every mouse event pass through to the tracker below.
        return true;
    }

    /**
     * Paints a table of the given layout in the bounds of this component.
     */
    protected void paintLayout(IBrainTableLayout layout, IBrainTableDataProvider data, Graphics2D g, Transformation trans) {
        // A copy of the layout, set to this component's current bounds, is painted, so the drawing
        // follows the component as it moves or resizes.
        layout.copy(getBounds2D()).paint(data, trans, g);
    }
}
