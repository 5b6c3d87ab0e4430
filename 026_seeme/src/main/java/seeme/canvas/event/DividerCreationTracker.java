package seeme.canvas.event;

import java.awt.Color;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Draws a divider, a line of horizontal and vertical segments: each click adds a corner, the
 * segment to it running along the axis the pointer moved most on. A double or right click ends
 * the divider.
 */
public class DividerCreationTracker extends Tracker {

    /** The corners so far, in document coordinates. */
    private final List<Point2D.Double> points = new ArrayList<Point2D.Double>();

    private final XorFeedback feedback = new XorFeedback(Color.GRAY);

    DividerCreationTracker(Controller aController) {
        super(aController);
    }

    /** Keeps the tool while a divider is being drawn. */
    @Override
    public boolean isHardLocked() {
        // While corners exist, the tool is kept so the divider can be finished.
        return !points.isEmpty();
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        // A right click ends the divider even with no corners; finish creates nothing with fewer
        // than two.
        if (e.isButton3_Right()) {
            finish(e);
            return;
        }
        if (!e.isButton1_Left()) {
            return;
        }
        if (e.getClickCount() > 1) {
            // the first click of the double click has set the last corner already
            finish(e);
            return;
        }
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        if (points.isEmpty()) {
            // The first corner is the griddified click itself.
            points.add(p);
        } else {
            Point2D.Double corner = corner(points.get(points.size() - 1), p);
            // A click that adds no length along the chosen axis adds no corner, so no zero-length
            // segment arises.
            if (!corner.equals(points.get(points.size() - 1))) {
                points.add(corner);
            }
        }
    }

    @Override
    public void mouseMoved(IDocMouseEvent e) {
        if (points.isEmpty()) {
            return;
        }
        GeneralPath path = new GeneralPath();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (Point2D.Double p : points) {
            path.lineTo(p.x, p.y);
        }
        // The preview ends where the next click would put its corner.
        Point2D.Double next = corner(points.get(points.size() - 1), getGridController().griddifyPoint(e.getPoint()));
        path.lineTo(next.x, next.y);
        feedback.show(e.getCanvas(), path);
    }

    /**
     * The next corner: the point moved onto the horizontal or the vertical through the last one.
     */
    private static Point2D.Double corner(Point2D.Double aLast, Point2D.Double aPoint) {
        // A tie goes horizontal. From (0,0), a point at (30,20) gives the corner (30,0).
        if (Math.abs(aPoint.x - aLast.x) >= Math.abs(aPoint.y - aLast.y)) {
            return new Point2D.Double(aPoint.x, aLast.y);
        }
        return new Point2D.Double(aLast.x, aPoint.y);
    }

    /**
     * Creates the divider from the corners (if there are two at least) as one undo step.
     */
    private void finish(IDocMouseEvent e) {
        feedback.clear(e.getCanvas());
        if (points.size() > 1) {
            Model model = e.getModel();
            List<Double> coordinates = new ArrayList<Double>();
            for (Point2D.Double p : points) {
                coordinates.add(p.x);
                coordinates.add(p.y);
            }
            // Type 0 is a line divider; the area trackers send 1, 2 or 3.
            IMessage message = getMessageFactory(model).createCreateDividerMessage(coordinates, model, 0);
            model.getMessageController().process(message);
            SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        }
        // Cleared even when too few corners were set, which also ends the hard lock.
        points.clear();
        e.getModel().repaint();
    }

    /** Drops the divider being drawn. */
    @Override
    public void abort() {
        if (!points.isEmpty()) {
            feedback.clear(getController().getView());
            points.clear();
            getController().getModel().repaint();
        }
    }
}
