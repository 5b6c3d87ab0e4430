package seeme.model.util;

import java.awt.geom.Point2D;

import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.BasicElement;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;

/**
 * Helpers for moving the ends of relations between elements.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    /**
     * @return the topmost element at the point that can hold the anchor point (see
     *         ElementSet.getElementSet; not the anchor point's own relation, its points or the
     *         canvas), or null
     */
    public static Element getHitElement(AnchorPoint anchorPoint, Point2D.Double p) {
        // The first element that passes the checks below is returned.
        for (Element e : anchorPoint.getModel().getAllElementOnTarget(p.getX(), p.getY())) {
            if (e instanceof Segment) {
                e = e.getParent(); // a segment line stands for its element
            }
            // An end point must not anchor on its own relation, its points, anything nested in the
            // relation, or the canvas connector.
            if (e == anchorPoint.getRelation() || e instanceof RelationPoint || e.isCanvasConnector()
                    || e.getAllParents().contains(anchorPoint.getRelation())) {
                continue;
            }
            // Only the types in the ANCHORPOINT set accept anchor points.
            if (ElementSet.getElementSet(ElementTypes.ANCHORPOINT).contains(e.getType())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Anchors the anchor point at the element hit at p: it is embedded into the element, put on its
     * outline and takes the side of the outline as alignment. Without an element (or on the canvas)
     * it lies free at p on the canvas connector.
     *
     * @param lastPosition the position returned by the previous call, or null
     * @return the anchor point's new position
     */
    public static Point2D.Double anchorPointVerankern(AnchorPoint anchorPoint, Element hitElement, Point2D.Double p,
            Point2D.Double lastPosition) {
        CanvasConnector canvas = anchorPoint.getModel().getCanvasConnector();
        // No element, or the canvas: the point lies free at p and is not specified.
        if (hitElement == null || hitElement.isCanvasConnector()) {
            anchorPoint.setSpecified(false);
            anchorPoint.embed(canvas, p.getX(), p.getY());
            anchorPoint.setPosition(p.getX(), p.getY());
            return new Point2D.Double(p.getX(), p.getY());
        }
        // On a specifier the point is embedded at p without snapping to the outline. Angle and
        // alignment are not changed.
        if (ElementTypes.isSpecifier(hitElement)) {
            anchorPoint.setSpecified(false);
            anchorPoint.embed(hitElement, p.getX(), p.getY());
            return new Point2D.Double(p.getX(), p.getY());
        }
        AnchorPoint2D onOutline = hitElement.getAnchorPoint(p);
        // Without an outline point the anchor point stays at p.
        Point2D.Double pos = onOutline != null ? new Point2D.Double(onOutline.getX(), onOutline.getY())
                : new Point2D.Double(p.getX(), p.getY());
        // A null lastPosition never matches. Repeated calls while dragging over the same spot skip
        // re-embedding and recomputing angle and alignment.
        if (pos.equals(lastPosition) && anchorPoint.getParent() == hitElement) {
            // same place on the same element: only the position needs setting again
            anchorPoint.setPosition(pos.getX(), pos.getY());
            return lastPosition;
        }
        anchorPoint.setAnchorAngle(hitElement.getAnchorAngle(p));
        anchorPoint.setSpecified(hitElement.isBorderHit(p));
        anchorPoint.embed(hitElement, pos.getX(), pos.getY());
        anchorPoint.setPosition(pos.getX(), pos.getY());
        RelationPoint next = anchorPoint.getNextRelationPoint();
        // On a border hit, or without a next point, the side follows the position. Otherwise it is
        // the side cut by the line from p to the next point.
        if (anchorPoint.isSpecified() || next == null) {
            anchorPoint.setAlignment(hitElement.whichAlignmentSide(anchorPoint.getPosition()));
        } else {
            anchorPoint.setAlignment(hitElement.whichAlignmentSideCut(p, next.getPosition()));
        }
        // Relative coordinates are kept only for basic element parents.
        if (hitElement instanceof BasicElement) {
            anchorPoint.calcRealRelativeXOnParentCoordinate();
            anchorPoint.calcRealRelativeYOnParentCoordinate();
        }
        return pos;
    }
}
