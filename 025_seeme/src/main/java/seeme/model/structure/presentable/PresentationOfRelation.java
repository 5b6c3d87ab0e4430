package seeme.model.structure.presentable;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.WayPoint;

/**
 * Presentation of a relation: position and size are those of the rectangle around its points.
 * It can also keep the positions of the way points, to put them back later.
 */
public class PresentationOfRelation extends Presentation {
    private static final long serialVersionUID = -2244497512512087474L;

    /** Way point positions kept by {@link #saveWaypointPositions()}. */
    private List<Point2D.Double> waypointPositions;

    public PresentationOfRelation(Element element) {
        super(element);
    }

    /** The rectangle around the relation's points, or null while it has none. */
    private Rectangle2D.Double getPointBounds() {
        RelationPointContainer rpc = ((Relation) getKompositum()).getRelationPointContainer();
        if (rpc == null || rpc.size() == 0) {
            return null;
        }
        Rectangle2D.Double r = null;
        for (RelationPoint rp : rpc.getAll()) {
            // Points without a presentation are left out. If every point lacks one, the result
            // stays null.
            if (rp.getPresentation() == null) {
                continue;
            }
            if (r == null) {
                // The first point starts the rectangle at zero size, so add() never pulls in the
                // origin. Points (5,5) and (15,8) give x 5, y 5, width 10 and height 3.
                r = new Rectangle2D.Double(rp.getX(), rp.getY(), 0, 0);
            } else {
                r.add(rp.getX(), rp.getY());
            }
        }
        return r;
    }

    @Override
    public double getX() {
        Rectangle2D.Double r = getPointBounds();
        return r == null ? super.getX() : r.x;
    }

    @Override
    public double getY() {
        Rectangle2D.Double r = getPointBounds();
        return r == null ? super.getY() : r.y;
    }

    @Override
    public double getWidth() {
        // Size follows the points only, so a relation with a single point has width and height 0.
        Rectangle2D.Double r = getPointBounds();
        return r == null ? super.getWidth() : r.width;
    }

    @Override
    public double getHeight() {
        Rectangle2D.Double r = getPointBounds();
        return r == null ? super.getHeight() : r.height;
    }

    /**
     * The rectangle is built anew on every call, so changing it does not move the relation.
     */
    @Override
    public Rectangle2D.Double getBounds() {
        Rectangle2D.Double r = getPointBounds();
        return r == null ? super.getBounds() : r;
    }

    /** Keeps the current positions of the way points. */
    public void saveWaypointPositions() {
        // Copies the coordinates into new points, so later moves of the way points do not change
        // what was kept.
        waypointPositions = new ArrayList<Point2D.Double>();
        for (WayPoint wp : ((Relation) getKompositum()).getWayPoints()) {
            waypointPositions.add(new Point2D.Double(wp.getX(), wp.getY()));
        }
    }

    /**
     * Puts the way points back at the positions kept last, as far as the relation still has as
     * many way points; without kept positions the current ones are kept from now on.
     */
    public void restoreWaypointPositions() {
        List<WayPoint> wps = ((Relation) getKompositum()).getWayPoints();
        // With nothing kept yet, the call only saves and leaves the way points where they are.
        if (waypointPositions == null) {
            saveWaypointPositions();
            return;
        }
        // Matched by index: surplus way points keep their place and surplus kept positions are
        // ignored.
        for (int i = 0; i < wps.size() && i < waypointPositions.size(); i++) {
            Point2D.Double p = waypointPositions.get(i);
            wps.get(i).setPosition(p.getX(), p.getY());
        }
    }
}
