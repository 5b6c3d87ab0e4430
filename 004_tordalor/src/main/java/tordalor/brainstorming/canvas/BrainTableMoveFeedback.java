/*
 * Paints the stored layout, copied onto this component's current bounds by the inherited
 * paintLayout, with the drag data provider, so the table is drawn wherever the feedback is placed.
 */
package tordalor.brainstorming.canvas;

import java.awt.Graphics2D;

import seeme.canvas.tools.Transformation;

import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;

/**
 * Dragged image of a brain table while the user moves it.
 */
public class BrainTableMoveFeedback extends BrainTableFeedbackComponent {

    private static final long serialVersionUID = 4450385563811718035L;

    private final IBrainTableLayout layout;

    public BrainTableMoveFeedback(IBrainTableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // Unlike the area preview, this paints without first checking isEmpty().
        paintLayout(layout, IBrainTableDataProvider.DRAG_NULL_BRAINTABLE_DATAPROVIDER, g, trans);
    }
}
