package seeme.model.structure.snapshotable;

import seeme.model.structure.Element;

/**
 * Snapshot component of a text on a segment line that can be removed and made anew (the
 * vagueness text of a modifier): if the element now sits on another segment than in the
 * snapshot, only its hide state is put back and it keeps its place on the new segment.
 */
public class SnapshotComponentOfElementOnRemovableSegment extends SnapshotComponent {

    private static final long serialVersionUID = -709352183648130374L;

    public SnapshotComponentOfElementOnRemovableSegment(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected void restore(Snapshot s) {
        if (s.getParent() != kompositum.getParent()) {
            restoreHideState(s);
        } else {
            super.restore(s);
        }
    }
}
