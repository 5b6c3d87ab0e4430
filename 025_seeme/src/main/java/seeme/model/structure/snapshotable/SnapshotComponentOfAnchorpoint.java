package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Snapshot component of an anchor point: it also keeps the anchor point's place on its own
 * element (which differs from its shown place while the element is hidden) and its anchor angle.
 */
public class SnapshotComponentOfAnchorpoint extends SnapshotComponent {

    private static final long serialVersionUID = -2528834961052273312L;

    public SnapshotComponentOfAnchorpoint(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected void fill(Snapshot s) {
        super.fill(s);
        AnchorPoint ap = (AnchorPoint) kompositum;
        Element parent = ap.getParent();
        if (parent != null && ap.getPresentation() != null) {
            s.setPositionOnParent(ap.getXOnParent() - parent.getX(), ap.getYOnParent() - parent.getY());
            s.setAnchorAngle(ap.getAnchorAngle());
        }
    }

    @Override
    protected void restorePlace(Snapshot s) {
        AnchorPoint ap = (AnchorPoint) kompositum;
        Element parent = ap.getParent();
        if (parent == null || !s.hasPositionOnParent()) {
            super.restorePlace(s);
            return;
        }
        Point2D.Double onParent = new Point2D.Double(parent.getX() + s.getXOnParent(), parent.getY() + s.getYOnParent());
        ap.setPositionOnParent(onParent);
        if (ap.hasBacksnapComponentOfAnchorPoint() && ap.useParentPosition()) {
            ap.setPosition(onParent.getX(), onParent.getY());
        }
        ap.setAnchorAngle(s.getAnchorAngle());
    }

    /**
     * Brings a snapshot of the older format, which kept only the place relative to the parent, to
     * the current one, which also keeps the place on the own element.
     *
     * @return the converted snapshot (the given one if nothing is to convert)
     */
    public Snapshot versionUpdate(Snapshot snapshot) {
        if (snapshot == null || !snapshot.isExisting() || snapshot.hasPositionOnParent()) {
            return snapshot;
        }
        Snapshot updated = snapshot.copy(snapshot.getName());
        updated.setPositionOnParent(snapshot.getX(), snapshot.getY());
        return updated;
    }
}
