package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import seeme.commons.message.IMessage;
import seeme.controller.message.UnhideNextElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * The hide tool of the presentation with gestures: clicks work as with the hide tool; a stroke
 * longer than the drag tolerance is a gesture, read by its main direction from start to end:
 * left shows the previous snapshot, right the next one, up hides the element where the stroke
 * began, down shows what was hidden there last.
 */
public class GestureTracker extends HideTracker {

    private GeneralPath stroke;
    private Point2D.Double start;
    private final XorFeedback feedback = new XorFeedback(Color.RED);

    GestureTracker(Controller aController) {
        super(aController);
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        // The gesture direction and the element it acts on are both taken from this press point,
        // not from the release point.
        start = e.getPoint();
        stroke = new GeneralPath();
        stroke.moveTo(start.x, start.y);
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        if (stroke != null) {
            stroke.lineTo(e.getX(), e.getY());
            // The stroke is recorded from the first drag, but drawn only past the tolerance, so a
            // click shows no red trace.
            if (dragToleranceExceeded) {
                feedback.show(e.getCanvas(), stroke);
            }
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        feedback.clear(e.getCanvas());
        // Without a press, with a short move, or with an event already taken, the release counts
        // as a hide tool click. The stroke is dropped first in every case.
        if (stroke == null || !dragToleranceExceeded || e.isConsumed()) {
            stroke = null;
            super.mouseReleased(e);
            return;
        }
        stroke = null;
        Model model = e.getModel();
        double dx = e.getX() - start.x;
        double dy = e.getY() - start.y;
        // Ties count as horizontal: dx = 30, dy = -30 shows the next snapshot; dx = -40, dy = 10
        // shows the previous one.
        if (Math.abs(dx) >= Math.abs(dy)) {
            IMessage m = dx < 0 ? model.getMessageFactory().createShowPreviousSnapshotMessage()
                    : model.getMessageFactory().createShowNextSnapshotMessage();
            model.getMessageController().process(m);
            model.repaint();
            return;
        }
        Element target = findTarget(model, start);
        if (dy < 0) {
            if (target != null && !isShowTarget(target)) {
                hide(model, target, false);
            }
        } else if (target != null && isShowTarget(target)) {
            show(model, target, false);
        } else {
            // Down on no show target shows the last step hidden in the element under the start, or
            // in the canvas if there is none.
            Element owner = target != null ? target : model.getCanvasConnector();
            // Nothing happens, and no undo step is made, if the owner has no hide step.
            if (owner.getHidestepList() != null && owner.getHidestepList().getLast() != null) {
                model.getMessageController().process(new UnhideNextElementMessage(owner, false));
                SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
                model.repaint();
            }
        }
    }

    @Override
    public void abort() {
        // Only the stroke is dropped; the red trace is cleared at the next release.
        stroke = null;
    }
}
