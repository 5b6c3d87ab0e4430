package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Preview of the area a brain table will take, with its card cells, while the user spans or
 * resizes it.
 */
public class BrainTableAreaFeedback extends BrainTableFeedbackComponent {

    private static final long serialVersionUID = -7712096381573283452L;

    private final IBrainTableLayout layout;

    public BrainTableAreaFeedback(IBrainTableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // Nothing is drawn while the component is empty, so an area without any extent shows no
        // preview.
        if (isEmpty()) {
            return;
        }
        // The preview data provider is used instead of the table's real data, so only the layout
        // and card cells are shown.
        paintLayout(layout, IBrainTableDataProvider.PREVIEW_NULL_BRAINTABLE_DATAPROVIDER, g, trans);
    }
}
