package seeme.model.structure.presentable;

import java.awt.geom.Point2D;

import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPointContainer;

/**
 * Presentation of a modifier, which is centred on a point given by its parent: on a relation the
 * point at the modifier's distance along its segment, on a role the point of the outline at the
 * anchor angle, on any other element the point on the bottom edge at the modifier's horizontal
 * offset from the edge's middle.
 */
public class PresentationOfModifier extends Presentation {
    private static final long serialVersionUID = 8953286437620573712L;

    /** Angle (as of the parent's anchor angles) at which a modifier sits on a role. */
    private double anchorAngle = 1.5 * Math.PI;

    public PresentationOfModifier(Element element) {
        super(element);
    }

    public double getAnchorAngle() {
        return anchorAngle;
    }

    public void setAnchorAngle(double anchorAngle) {
        this.anchorAngle = anchorAngle;
    }

    /** The point the modifier is centred on, or null if the parent does not give one. */
    private Point2D getCentre() {
        Element parent = getKompositum().getParent();
        if (parent == null || !(getKompositum() instanceof Modifier) || parent.getPresentation() == null) {
            return null;
        }
        Modifier m = (Modifier) getKompositum();
        // The centre lies getVektorSumCentre document units from point i, along the straight line
        // to point i+1. Points (0,0) and (10,0) with a value of 4 give (4,0).
        if (ElementTypes.isRelationModifier(m) && parent instanceof Relation) {
            RelationPointContainer rpc = ((Relation) parent).getRelationPointContainer();
            int i = m.getSegmentIndex();
            // Segment i needs both point i and point i+1, so an index outside that range gives no
            // centre.
            if (rpc == null || i < 0 || i + 1 >= rpc.size()) {
                return null;
            }
            Point2D.Double p1 = rpc.getAt(i).getPosition();
            Point2D.Double p2 = rpc.getAt(i + 1).getPosition();
            double len = p1.distance(p2);
            // A zero-length segment puts the centre on point i instead of dividing by zero. A
            // value larger than the length lies beyond point i+1 on the same line.
            double f = len > 0 ? m.getVektorSumCentre() / len : 0;
            return new Point2D.Double(p1.x + f * (p2.x - p1.x), p1.y + f * (p2.y - p1.y));
        }
        if (ElementTypes.isRole(parent)) {
            AnchorPoint2D p = parent.getAnchorPoint(anchorAngle);
            return p == null ? null : new Point2D.Double(p.getX(), p.getY());
        }
        // For other parents, getVektorSumCentre is a horizontal offset from the parent's alignment
        // point 6, and y is taken unchanged.
        Point2D.Double bottom = parent.getAlignmentPointPosition(6);
        return new Point2D.Double(bottom.x + m.getVektorSumCentre(), bottom.y);
    }

    @Override
    public double getX() {
        Point2D c = getCentre();
        // Centres the box on the point; with no centre, the stored position applies. setX is not
        // overridden, so a stored x only shows while there is no centre.
        return c == null ? super.getX() : c.getX() - getWidth() / 2;
    }

    @Override
    public double getY() {
        Point2D c = getCentre();
        return c == null ? super.getY() : c.getY() - getHeight() / 2;
    }
}
