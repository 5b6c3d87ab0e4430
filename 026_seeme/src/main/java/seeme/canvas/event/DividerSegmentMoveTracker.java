package seeme.canvas.event;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import seeme.model.structure.DividerSegment;

/**
 * Moves one segment of a divider across its direction (a vertical segment sideways, a horizontal
 * one up and down); the ends of the neighbouring segments follow. The release records the new
 * positions as one undo step and hands back to the tracker that started the move.
 */
public class DividerSegmentMoveTracker extends Tracker {

    private final Tracker previousTracker;
    private final DividerSegment segment;

    DividerSegmentMoveTracker(Controller aController, Tracker aPreviousTracker, DividerSegment aSegment,
            IDocMouseEvent e) {
        super(aController);
        previousTracker = aPreviousTracker;
        segment = aSegment;
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        // With no segment a drag does nothing, but the release still records the positions.
        if (segment == null) {
            return;
        }
        autoScroll(e);
        Point2D.Double p = getGridController().griddifyPoint(e.getPoint());
        // The old ends are read before any change, so the neighbours can be matched against them.
        Point2D.Double oldStart = segment.getStartPos();
        Point2D.Double oldEnd = segment.getEndPos();
        Point2D.Double newStart;
        Point2D.Double newEnd;
        if (segment.isVertical()) {
            newStart = new Point2D.Double(p.x, oldStart.y);
            newEnd = new Point2D.Double(p.x, oldEnd.y);
        } else {
            newStart = new Point2D.Double(oldStart.x, p.y);
            newEnd = new Point2D.Double(oldEnd.x, p.y);
        }
        // the other segments of the divider that meet this one at an end keep meeting it
        for (DividerSegment other : segment.getDivider().getDividerSegments()) {
            if (other == segment) {
                continue;
            }
            // Neighbours follow only when an end equals an old end exactly.
            follow(other, oldStart, newStart);
            follow(other, oldEnd, newEnd);
        }
        segment.setStartPoint(newStart.x, newStart.y);
        segment.setEndPoint(newEnd.x, newEnd.y);
        e.getModel().repaint();
    }

    /**
     * Both ends of the other segment are checked, so a segment meeting this one at both ends
     * follows at both.
     */
    private static void follow(DividerSegment aOther, Point2D.Double aOld, Point2D.Double aNew) {
        if (aOther.getStartPos().equals(aOld)) {
            aOther.setStartPoint(aNew.x, aNew.y);
        }
        if (aOther.getEndPos().equals(aOld)) {
            aOther.setEndPoint(aNew.x, aNew.y);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        DividerMoveTracker.recordDividerPositions(this, e.getModel());
        getController().setCanvasCursor(Cursor.DEFAULT_CURSOR);
        getController().setCurrentTracker(previousTracker);
    }
}
