/*
 * Presses and drags with the left button call erase, which deletes the scribble containers under
 * the pointer whose strokes come near it. Each deletion is processed and repainted at once. The
 * erased flag records whether anything went during the gesture, and the release turns all those
 * deletions into a single undo step.
 */
package seeme.canvas.event;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.ScribbleContainer;
import seeme.model.structure.ScribbleStroke;
import seeme.system.SeeMeContextFactory;

/**
 * Erases scribbles: each scribble whose strokes the pointer touches while the left button is
 * down is deleted. One press to release is one undo step.
 */
public class ScribbleEraserTracker extends Tracker {

    /** How near (in screen pixels) the pointer must come to a stroke. */
    private static final double TOLERANCE = 5;

    /**
     * Set by erase and cleared at each press and after the undo step, so a gesture that deletes
     * nothing makes no undo step.
     */
    private boolean erased;

    ScribbleEraserTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        erased = false;
        if (e.isButton1_Left()) {
            erase(e);
        }
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        if (e.isButton1_Left()) {
            erase(e);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (erased) {
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
            erased = false;
        }
    }

    private void erase(IDocMouseEvent e) {
        // Converts the pixel tolerance to document units; at zoom 2, the 5 pixels become 2.5.
        double tolerance = TOLERANCE / e.getCanvas().getZoom();
        List<Element> hit = new ArrayList<Element>();
        for (Element el : e.getModel().getAllElementOnTarget(e.getX(), e.getY())) {
            // Being under the point is not enough: touches must find a stroke segment within the
            // tolerance.
            if (ElementTypes.isScribbleContainer(el) && touches((ScribbleContainer) el, e.getPoint(), tolerance)) {
                hit.add(el);
            }
        }
        // All containers hit by one event go in one delete message; nothing is sent when none is
        // hit.
        if (!hit.isEmpty()) {
            IMessage message = e.getModel().getMessageFactory().createDeleteElementsMessage(hit);
            e.getModel().getMessageController().process(message);
            e.getModel().repaint();
            erased = true;
        }
    }

    private static boolean touches(ScribbleContainer aContainer, Point2D.Double p, double aTolerance) {
        for (ScribbleStroke s : aContainer.getAbsoluteScribble().getStrokes()) {
            List<Point2D.Double> points = s.getPoints();
            for (int i = 0; i < points.size(); i++) {
                Point2D.Double a = points.get(i);
                // The last point pairs with itself, so a one-point stroke is measured by its plain
                // distance to the pointer.
                Point2D.Double b = i + 1 < points.size() ? points.get(i + 1) : a;
                // For the segment (0,0) to (10,0) and the point (5,3), the distance is 3, within
                // the tolerance at zoom 1.
                if (Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= aTolerance) {
                    return true;
                }
            }
        }
        return false;
    }
}
