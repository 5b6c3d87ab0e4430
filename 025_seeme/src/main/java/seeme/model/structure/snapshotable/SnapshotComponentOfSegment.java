package seeme.model.structure.snapshotable;

import seeme.model.structure.Element;

/**
 * Snapshot component of a segment line: its place is its distance from the parent's edge, and
 * the parent lays out its segments again after it changed.
 */
public class SnapshotComponentOfSegment extends SnapshotComponent {

    private static final long serialVersionUID = 1993340226081405329L;

    public SnapshotComponentOfSegment(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected void fill(Snapshot s) {
        super.fill(s);
        if (kompositum.getPresentation() != null) {
            s.setDistance(kompositum.getDistance());
        }
    }

    @Override
    protected void restorePlace(Snapshot s) {
        if (s.getDistance() != kompositum.getDistance()) {
            kompositum.setDistance(s.getDistance());
            if (kompositum.getParent() != null) {
                kompositum.getParent().recalculateSegment();
            }
        }
    }
}
