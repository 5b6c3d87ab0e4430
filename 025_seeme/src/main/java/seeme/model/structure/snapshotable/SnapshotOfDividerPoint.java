package seeme.model.structure.snapshotable;

import java.io.Serializable;

/**
 * The position of an end point of a divider segment in a snapshot.
 */
public class SnapshotOfDividerPoint implements Serializable {

    private static final long serialVersionUID = 7420964153728420517L;

    private final double x;

    private final double y;

    private SnapshotOfDividerSegment snapDivSeg;

    public SnapshotOfDividerPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /** @return the snapshot of the segment this point belongs to */
    public SnapshotOfDividerSegment getSnapDivSeg() {
        return snapDivSeg;
    }

    public void setSnapDivSeg(SnapshotOfDividerSegment snapDivSeg) {
        this.snapDivSeg = snapDivSeg;
    }
}
