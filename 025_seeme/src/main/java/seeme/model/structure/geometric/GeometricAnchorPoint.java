package seeme.model.structure.geometric;

import java.awt.geom.Point2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;

/**
 * Geometry of a relation's end point. It is drawn like a way point; in addition it knows where
 * the relation line has to end at it.
 */
public class GeometricAnchorPoint extends GeometricRelationPoint {
    private static final long serialVersionUID = 2210906618519664530L;

    public GeometricAnchorPoint(AnchorPoint aKompositum) {
        super(aKompositum);
    }

    /**
     * The point where the relation line ends at the anchor point. An anchor point that was not
     * placed on the border, or whose parent is hidden behind a visible ancestor, lies inside the
     * element it is drawn on; the line then ends where it enters that element's outline, coming
     * from the neighbouring relation point. Otherwise the anchor point's own position is used.
     */
    public static Point2D.Double checkAnchorpointPosition(AnchorPoint ap) {
        Point2D.Double pos = new Point2D.Double(ap.getX(), ap.getY());
        // An anchor point without a parent has no outline to end on.
        if (!ap.hasParent()) {
            return pos;
        }
        // With a back-snap component the line ends at the visible parent the point has snapped to.
        Element drawnOn = ap.hasBacksnapComponentOfAnchorPoint() ? ap.getVisibleParent() : ap.getParent();
        if (drawnOn == null || ElementTypes.isCanvasConnector(drawnOn)
                || (ap.isSpecified() && drawnOn == ap.getParent())) {
            return pos;
        }
        RelationPoint neighbour = ap.getNextRelationPoint();
        // Without a neighbouring relation point there is no direction to cut the outline from.
        if (neighbour == null) {
            return pos;
        }
        Point2D.Double from = new Point2D.Double(neighbour.getX(), neighbour.getY());
        Point2D.Double cut = drawnOn.getPointOnOutline(pos, from);
        // Where the segment does not cross the outline, the anchor point's own position is used.
        return cut != null ? cut : pos;
    }
}
