/*
 * A left press records a grid-snapped start point. Each drag rebuilds an axis-aligned rectangle
 * from that start to the current snapped point and draws it as XOR feedback. The release clears
 * the feedback and, if the rectangle has a positive width and height, sends it as a closed outline
 * to a create-divider message of the type from getDividerType, then makes one undo step.
 * Subclasses override only getDividerType, and abort drops a drag that is in progress.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Draws a divider area: a rectangle spanned by a drag.
 */
public class DividerAreaCreationTracker extends Tracker {

    /**
     * Stays null unless the press used the left button, so drags with other buttons are ignored.
     */
    private Point2D.Double start;
    private Rectangle2D.Double rect;
    private final XorFeedback feedback = new XorFeedback(Color.GRAY);

    DividerAreaCreationTracker(Controller aController) {
        super(aController);
    }

    /**
     * @return the divider type of the rectangle (see CreateDividerMessage): 1, an area
     */
    protected int getDividerType(Rectangle2D aRect) {
        return 1;
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        start = e.isButton1_Left() ? getGridController().griddifyPoint(e.getPoint()) : null;
        rect = null;
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        if (start == null) {
            return;
        }
        autoScroll(e);
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        // Normalises the corners so that dragging up or left still gives a positive size; a start
        // of (100, 80) and a pointer at (40, 120) give x 40, y 80, width 60, height 40.
        rect = new Rectangle2D.Double(Math.min(start.x, p.x), Math.min(start.y, p.y), Math.abs(p.x - start.x),
                Math.abs(p.y - start.y));
        feedback.show(e.getCanvas(), rect);
    }

    /**
     * Creates the divider from the spanned rectangle as one undo step.
     */
    @Override
    public void mouseReleased(IDocMouseEvent e) {
        feedback.clear(e.getCanvas());
        // A click without a drag leaves rect null, and a drag along one grid line gives zero width
        // or height; in neither case is a divider created.
        if (rect != null && rect.width > 0 && rect.height > 0) {
            Model model = e.getModel();
            List<Double> corners = new ArrayList<Double>();
            // The five points run clockwise from the upper left and repeat the first point to
            // close the outline, so the list holds ten values in x, y pairs.
            double[] xs = {rect.getMinX(), rect.getMaxX(), rect.getMaxX(), rect.getMinX(), rect.getMinX()};
            double[] ys = {rect.getMinY(), rect.getMinY(), rect.getMaxY(), rect.getMaxY(), rect.getMinY()};
            for (int i = 0; i < xs.length; i++) {
                corners.add(xs[i]);
                corners.add(ys[i]);
            }
            IMessage message = getMessageFactory(model).createCreateDividerMessage(corners, model, getDividerType(rect));
            model.getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
            model.repaint();
        }
        // Resetting here means the next drag needs a fresh press.
        start = null;
        rect = null;
    }

    @Override
    public void abort() {
        if (start != null) {
            // abort gets no event, so the feedback is cleared on the controller's view.
            feedback.clear(getController().getView());
            start = null;
            rect = null;
        }
    }
}
