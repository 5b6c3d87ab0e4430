package seeme.model.structure.snapshotable;

import seeme.model.structure.Element;
import seeme.model.structure.Modifier;

/**
 * Snapshot component of a modifier: it also keeps the modifier's place on its relation (segment
 * index and distance on the segment) or at its element.
 */
public class SnapshotComponentOfModifier extends SnapshotComponent {

    private static final long serialVersionUID = 8231877320591020147L;

    public SnapshotComponentOfModifier(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected void fill(Snapshot s) {
        super.fill(s);
        if (kompositum instanceof Modifier) {
            Modifier m = (Modifier) kompositum;
            s.setSegmentIndex(m.getSegmentIndex());
            s.setVektorSumCentre(m.getVektorSumCentre());
        }
    }

    @Override
    protected void restorePlace(Snapshot s) {
        if (kompositum instanceof Modifier) {
            Modifier m = (Modifier) kompositum;
            m.setSegmentIndex(s.getSegmentIndex());
            m.setVektorSumCentre(s.getVektorSumCentre());
        }
        super.restorePlace(s);
    }
}
