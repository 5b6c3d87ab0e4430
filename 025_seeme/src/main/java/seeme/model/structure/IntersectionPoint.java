package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Where a relation meets the outline of an element: the point on the outline, the outline's
 * orthogonal angle there, and the way points passed on the way, which lie inside the element.
 */
public class IntersectionPoint {

    /** The way points between the anchor point and the intersection. */
    public Vector<RelationPoint> deleteWayPoints = new Vector<RelationPoint>();

    private final Point2D.Double point;

    private final double angle;

    /**
     * @param point the point on the element's outline
     * @param angle the outline's orthogonal angle at that point
     */
    public IntersectionPoint(Point2D.Double point, double angle) {
        this.point = point;
        this.angle = angle;
    }

    public Point2D.Double getPoint() {
        return point;
    }

    public double getAngle() {
        return angle;
    }

    /**
     * Returns the public field itself, not a copy, so changes to the list change this
     * intersection.
     */
    public Vector<RelationPoint> getDeleteWayPoints() {
        return deleteWayPoints;
    }
}
