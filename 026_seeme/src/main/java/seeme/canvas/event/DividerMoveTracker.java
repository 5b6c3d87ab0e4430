package seeme.canvas.event;

import java.awt.Cursor;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.message.IMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Moves the selected dividers with the mouse; swimlanes only across their lanes. The release
 * records the new positions of all dividers as one undo step and hands back to the tracker that
 * started the move.
 */
public class DividerMoveTracker extends Tracker {

    private final Tracker previousTracker;
    private final List<Divider> dividers;
    private Point2D.Double lastPoint;

    DividerMoveTracker(Controller aController, Tracker aPreviousTracker, List<Divider> aDividers, IDocMouseEvent e) {
        super(aController);
        previousTracker = aPreviousTracker;
        // A copy, so later changes to the caller's list do not change what is moved.
        dividers = new ArrayList<Divider>(aDividers);
        // The start is griddified like each drag point, so the moves run from grid point to grid
        // point.
        lastPoint = getGridController().griddifyPoint(e.getPoint());
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        autoScroll(e);
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        // The delta is taken from the last drag point, not from the start.
        double dx = p.x - lastPoint.x;
        double dy = p.y - lastPoint.y;
        for (Divider div : dividers) {
            // Horizontal swimlanes keep their x and vertical ones their y. The moves go straight
            // to the model, unrecorded, until release.
            div.getPositionable().move(div.isHorizSwimlane() ? 0 : dx, div.isVertSwimlane() ? 0 : dy);
        }
        lastPoint = p;
        e.getModel().repaint();
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        recordDividerPositions(this, e.getModel());
        getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
        getController().setCurrentTracker(previousTracker);
    }

    /**
     * Records the positions of all divider segments of the model in one message and makes an
     * undo step.
     */
    static void recordDividerPositions(Tracker aTracker, Model aModel) {
        List<Double> x1 = new ArrayList<Double>();
        List<Double> y1 = new ArrayList<Double>();
        List<Double> x2 = new ArrayList<Double>();
        List<Double> y2 = new ArrayList<Double>();
        // The segments of every divider in the model are collected, not only the moved ones. The
        // four lists are parallel by segment order.
        for (Divider div : aModel.getDividerList()) {
            for (DividerSegment seg : div.getDividerSegments()) {
                x1.add(seg.getX1());
                y1.add(seg.getY1());
                x2.add(seg.getX2());
                y2.add(seg.getY2());
            }
        }
        IMessage message = aTracker.getMessageFactory(aModel).createSetDividerSegmentsPositionMessage(aModel, x1, y1,
                x2, y2);
        aModel.getMessageController().process(message);
        message.setFinished(true);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
        aModel.repaint();
    }
}
