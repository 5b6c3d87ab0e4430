/*
 * Holds the two end points and the direction of one divider segment, and turns them back into a
 * segment of a given divider.
 */
package seeme.model.structure.snapshotable;

import java.awt.geom.Line2D;
import java.io.Serializable;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * A divider segment in a snapshot: its end points and its direction.
 */
public class SnapshotOfDividerSegment implements Serializable {

    private static final long serialVersionUID = 2910334759165472883L;

    private boolean vertical;

    /**
     * Both end points must be set before createDividerSegment, which reads them without a null
     * check.
     */
    private SnapshotOfDividerPoint snapOfStart;

    private SnapshotOfDividerPoint snapOfEnd;

    public boolean isVertical() {
        return vertical;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public SnapshotOfDividerPoint getSnapOfStart() {
        return snapOfStart;
    }

    public void setSnapOfStart(SnapshotOfDividerPoint snapOfStart) {
        this.snapOfStart = snapOfStart;
    }

    public SnapshotOfDividerPoint getSnapOfEnd() {
        return snapOfEnd;
    }

    public void setSnapOfEnd(SnapshotOfDividerPoint snapOfEnd) {
        this.snapOfEnd = snapOfEnd;
    }

    /**
     * @return a new segment of the divider as recorded
     */
    public DividerSegment createDividerSegment(Divider divider) {
        // The line runs from the start point to the end point. For example, start (10, 0) and end
        // (10, 200) give a line of length 200 at x 10.
        DividerSegment segment = new DividerSegment(divider,
                new Line2D.Double(snapOfStart.getX(), snapOfStart.getY(), snapOfEnd.getX(), snapOfEnd.getY()));
        // The direction comes from the recorded flag and is not worked out from the end points.
        segment.setVertical(vertical);
        return segment;
    }
}
