package seeme.canvas.event;

import java.awt.Graphics2D;
import java.util.Collections;

import seeme.canvas.tools.Transformation;
import seeme.controller.message.HighlightElementsMessage;
import seeme.model.structure.Element;

/**
 * Works beside the current tool while the highlight mode is on: the element under the pointer is
 * marked as the pointer moves, and a release on an element highlights it by a recorded message,
 * so a replay points at it, too.
 */
public class HighlightTracker extends Tracker {

    /**
     * Compared by identity, so feedback is redrawn only when the element under the pointer
     * changes.
     */
    private Element mouseOverElement;

    HighlightTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        Element el = e.getModel().getElementOnTarget(e.getX(), e.getY());
        if (el == mouseOverElement) {
            return;
        }
        Transformation transformation = e.getCanvas().getTransformation();
        // Feedback is painted straight onto the canvas graphics, so the old mark must be cancelled
        // before the new one is drawn.
        Graphics2D g2D = e.getCanvas().getGraphics();
        if (mouseOverElement != null) {
            mouseOverElement.cancelFeedback(transformation, g2D);
        }
        mouseOverElement = el;
        if (el != null) {
            el.drawRelationFeedback(e.getPoint(), transformation, g2D);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        Element el = e.getModel().getElementOnTarget(e.getX(), e.getY());
        if (el != null && e.isButton1_Left()) {
            // Sent through the message controller so it is recorded; no undo step is made.
            e.getModel().getMessageController().process(
                    new HighlightElementsMessage(Collections.singletonList(el)));
            e.getModel().repaint();
        }
    }
}
