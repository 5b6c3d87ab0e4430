package tordalor.broom;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.system.SeeMeContextFactory;

/**
 * The broom tool: dragging on the canvas spans a broom rectangle ({@link BroomRectComponent}) on a
 * layer of its own. The rectangle takes the mouse events that hit it: dragging one of its edges
 * brooms the elements and dividers beyond that edge. A new drag outside the rectangle spans a new
 * one. Leaving the tool removes the layer.
 */
public class BroomRectTracker extends Tracker {

    /** Over the model and the feedback of other tools. */
    private static final int LAYER_PRIORITY = 50;

    /**
     * One layer serves the tool for its whole life; mousePressed only clears it and never replaces
     * it.
     */
    private final CanvasLayer<BroomRectComponent> itsLayer = new CanvasLayer<BroomRectComponent>(LAYER_PRIORITY);

    /** The rectangle being spanned or used, or null. */
    private BroomRectComponent itsBroomRect;

    /**
     * @param aController the controller whose canvas the tool works on
     */
    public BroomRectTracker(Controller aController) {
        super(aController);
        itsLayer.setName("Broom");
        itsLayer.setPrinted(false);
        // The layer is registered once, here, and destroy() takes it off again. It is never
        // printed, so the broom rectangle stays screen-only.
        SeeMeContextFactory.getContext().getLayerManager().addLayer(itsLayer);
    }

    /**
     * Starts a new rectangle at the press point; the old one goes.
     */
    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        // Clearing first keeps at most one broom rectangle on the layer.
        itsLayer.clear();
        itsBroomRect = new BroomRectComponent();
        // The rectangle starts with zero size at the press point, so it has no area until a drag.
        itsBroomRect.setFrame(mousePressedPoint.x, mousePressedPoint.y, 0, 0);
        itsLayer.addLayerComponent(itsBroomRect);
    }

    /**
     * Spans the rectangle from the press point to the mouse.
     */
    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        // The field is null after a click dropped its rectangle.
        if (itsBroomRect != null) {
            itsBroomRect.setFrameFromDiagonal(mousePressedPoint, e.getPoint());
            SeeMeContextFactory.getContext().getMainView().repaint();
        }
    }

    /**
     * A rectangle without area (a click) is dropped.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A drag along a straight line also has no area and is dropped like a click.
        if (itsBroomRect != null && itsBroomRect.isEmpty()) {
            itsLayer.removeLayerComponent(itsBroomRect);
            itsBroomRect = null;
        }
        SeeMeContextFactory.getContext().getMainView().repaint();
    }

    /** The tool is left: the rectangle goes with it. */
    @Override
    public void abort() {
        destroy();
    }

    @Override
    public void destroy() {
        // Removing the layer takes the rectangle with it. The repaint makes it vanish at once.
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(itsLayer);
        SeeMeContextFactory.getContext().getMainView().repaint();
    }
}
