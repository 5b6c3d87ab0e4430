package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.WayPoint;

/**
 * Snapshot component of a relation: it also keeps the positions of the relation's way points.
 */
public class SnapshotComponentOfRelation extends SnapshotComponent {

    private static final long serialVersionUID = -4873270135262447168L;

    public SnapshotComponentOfRelation(Element kompositum) {
        super(kompositum);
    }

    private List<Point2D.Double> currentWayPointPositions() {
        List<Point2D.Double> positions = new ArrayList<Point2D.Double>();
        Relation relation = (Relation) kompositum;
        if (relation.getRelationPointContainer() != null) {
            for (WayPoint wp : relation.getWayPoints()) {
                positions.add(new Point2D.Double(wp.getX(), wp.getY()));
            }
        }
        return positions;
    }

    @Override
    protected void fill(Snapshot s) {
        super.fill(s);
        s.setWayPointPositions(currentWayPointPositions());
    }

    /**
     * Puts the way points back where the relation still has the same number of them.
     */
    @Override
    protected void restorePlace(Snapshot s) {
        List<Point2D.Double> positions = s.getWayPointPositions();
        Relation relation = (Relation) kompositum;
        if (positions != null && relation.getRelationPointContainer() != null) {
            List<WayPoint> wps = relation.getWayPoints();
            if (wps.size() == positions.size()) {
                for (int i = 0; i < wps.size(); i++) {
                    wps.get(i).setPosition(positions.get(i).getX(), positions.get(i).getY());
                }
            }
        }
    }

    /**
     * Brings the snapshots of older files to the given format version: from 1.2 on a snapshot
     * holds the way point positions, so snapshots without them get the current ones.
     */
    public void versionUpdate(double version) {
        if (version < 1.2) {
            return;
        }
        for (Snapshot s : getSnapshots()) {
            if (s.isExisting() && s.getWayPointPositions() == null) {
                s.setWayPointPositions(currentWayPointPositions());
            }
        }
    }
}
