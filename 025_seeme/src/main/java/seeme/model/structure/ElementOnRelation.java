package seeme.model.structure;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;

import seeme.commons.geo.Bollard;
import seeme.model.structure.geometric.GeometricRectangle;

/**
 * An element that sits on a relation (its parent), such as the {@link Specificator} and the
 * {@link EntityOnRelation}. It keeps a base point on the relation's line (segment and place on
 * it) and its offset from there, so that it can follow the line.
 */
public interface ElementOnRelation {

    /**
     * Takes the point of the relation nearest to the element's centre as the new base point.
     *
     * @return <code>false</code>, and the old base point is kept, if the relation does not pass
     *         through the element
     */
    boolean calcBasePointPosition();

    /**
     * Puts the element back at its base point on the relation, with its stored offset.
     */
    void restoreBasePointPosition();

    /**
     * A way point was inserted at <code>index</code> of the relation's points; the base point is
     * taken again so that it stays on the same place of the line.
     */
    void wayPointAddedNotification(int index);

    /**
     * The stored base point: segment index, place on the segment (0 at its first point, 1 at its
     * last) and the offset of the element's corner from that place.
     */
    class BasePoint implements Serializable {
        private static final long serialVersionUID = -3310905227716271271L;

        private int index;
        /**
         * The middle of the segment until calc() takes a base point from the line.
         */
        private double fraction = 0.5;
        private double offsetX;
        private double offsetY;

        /**
         * See {@link ElementOnRelation#calcBasePointPosition()}.
         */
        public boolean calc(Element e, Relation r) {
            if (r == null) {
                return false;
            }
            Rectangle2D.Double b = e.getBounds();
            Bollard bol = r.getRelationBollard(new Point2D.Double(b.getCenterX(), b.getCenterY()));
            double tol = GeometricRectangle.BORDER_THICKNESS;
            // The bounds are widened by the border thickness on every side, so a line running
            // along the element's border still counts as passing through it.
            Rectangle2D.Double area = new Rectangle2D.Double(b.x - tol, b.y - tol, b.width + 2 * tol, b.height + 2 * tol);
            if (!bol.hit || !area.contains(bol.x, bol.y)) {
                return false;
            }
            RelationPointContainer rpc = r.getRelationPointContainer();
            RelationPoint p1 = rpc.getAt(bol.index);
            RelationPoint p2 = rpc.getAt(bol.index + 1);
            double len = p1.getPosition().distance(p2.getPosition());
            index = bol.index;
            // lambda is divided by the segment length, so len 200 and lambda 50 give 0.25. The
            // result is capped at 1, and a zero-length segment gives 0.
            fraction = len > 0 ? Math.min(1, bol.lambda / len) : 0;
            // The offset is taken from the base point to the element's corner, not to its centre,
            // because restore() sets the position of that corner.
            offsetX = e.getX() - bol.x;
            offsetY = e.getY() - bol.y;
            return true;
        }

        /**
         * See {@link ElementOnRelation#restoreBasePointPosition()}.
         */
        public void restore(Element e, Relation r) {
            Point2D.Double p = getPoint(r);
            if (p != null) {
                e.setPosition(p.getX() + offsetX, p.getY() + offsetY);
            }
        }

        /**
         * See {@link ElementOnRelation#wayPointAddedNotification(int)}; the new point lies on the
         * segment it splits, so the place along the line is kept.
         */
        public void wayPointAdded(Relation r, int newIndex) {
            if (r == null) {
                return;
            }
            // Inserting a point at or before this segment's first point shifts the whole segment
            // up by one.
            if (index >= newIndex) {
                index++;
            } else if (index == newIndex - 1) {
                RelationPointContainer rpc = r.getRelationPointContainer();
                Point2D.Double p1 = rpc.getAt(index).getPosition();
                Point2D.Double wp = rpc.getAt(newIndex).getPosition();
                double d1 = p1.distance(wp);
                double d = d1 + wp.distance(rpc.getAt(newIndex + 1).getPosition());
                // The distance along the old segment is measured over the two new parts. With d1
                // 30, d 100 and fraction 0.5, s is 50, which lies on the second part at 20 / 70.
                double s = fraction * d;
                if (s <= d1) {
                    fraction = d1 > 0 ? s / d1 : 0;
                } else {
                    index = newIndex;
                    // Here s is greater than d1 and fraction is at most 1, so d - d1 is never
                    // zero.
                    fraction = (s - d1) / (d - d1);
                }
            }
        }

        /**
         * Centres the element on the middle of the first segment.
         */
        public void reset(Element e, Relation r) {
            index = 0;
            fraction = 0.5;
            // Negative half sizes put the element's centre, not its corner, on the base point.
            offsetX = -e.getWidth() / 2;
            offsetY = -e.getHeight() / 2;
            restore(e, r);
        }

        /**
         * @return the base point on the relation's current line, <code>null</code> if the segment
         *         no longer exists
         */
        public Point2D.Double getPoint(Relation r) {
            RelationPoint p1 = getRelationPoint(r, 1);
            RelationPoint p2 = getRelationPoint(r, 2);
            if (p1 == null || p2 == null) {
                return null;
            }
            return new Point2D.Double(p1.getX() + fraction * (p2.getX() - p1.getX()),
                    p1.getY() + fraction * (p2.getY() - p1.getY()));
        }

        /**
         * @param number 1 for the first, 2 for the last point of the base segment
         * @return that point, <code>null</code> if the relation has no such segment
         */
        public RelationPoint getRelationPoint(Relation r, int number) {
            RelationPointContainer rpc = r == null ? null : r.getRelationPointContainer();
            // Number 1 gives point index and number 2 gives point index + 1.
            int i = index + number - 1;
            if (rpc == null || i < 0 || i >= rpc.size()) {
                return null;
            }
            return rpc.getAt(i);
        }
    }
}
