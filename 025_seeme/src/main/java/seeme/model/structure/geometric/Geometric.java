package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.deleteable.Deleteable;

/**
 * The geometric component of an element: its outline, hit tests, anchoring of relations and
 * drawing. Positions are in document coordinates, shapes are returned in view coordinates of the
 * given transformation.
 */
public interface Geometric extends Deleteable {

    /** Draws the element opaquely. */
    void draw(Transformation transformation, Graphics2D g2D, IProfile profile);

    /** Draws the element with the given alpha (0 transparent .. 255 opaque). */
    void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite);

    /** The outline in view coordinates. */
    GeneralPath getShape(Transformation transformation);

    /** The outline for the given document bounds instead of the element's own. */
    GeneralPath getShape(Transformation transformation, Rectangle2D extbounds);

    /**
     * Whether the document point lies inside; embedding tests a relation point's position this
     * way.
     */
    boolean contains(Point2D punkt);

    /**
     * Whether the whole document rectangle lies inside; embedding requires this of an element's
     * bounds.
     */
    boolean contains(Rectangle2D rechteck);

    /**
     * Whether the document rectangle overlaps the element at all, even partly.
     */
    boolean intersects(Rectangle2D rechteck);

    /** Whether a click at the point hits the element. */
    boolean isHit(Point2D punkt);

    /** Whether the point lies on the element's border (within the border thickness). */
    boolean isBorderHit(Point2D punkt);

    /** Where a relation aimed at the point is anchored. */
    AnchorPoint2D getAnchorPoint(Point2D punkt);

    /** The point on the outline at the anchor angle. */
    AnchorPoint2D getAnchorPoint(double alpha);

    /** Angle (radians, counter-clockwise, 0 = right) from the element's centre to the point. */
    double getAnchorAngle(Point2D punkt);

    /** Where the segment from start towards other leaves the outline, or null. */
    Point2D.Double getPointOnOutline(Point2D start, Point2D other);

    /** Angle used to turn things that stand on the outline at the point. */
    double getOrthogonalOutlineAngle(Point2D punkt);

    /** Space to keep free beside the anchor point of a relation. */
    double getAnchorSpace(AnchorPoint anP, int alignment);

    /** Where the line from the anchor point to its next relation point meets the outline. */
    Point2D.Double getAnchorCompanion(AnchorPoint anP);

    /** Left end of the horizontal line at distance d below the top (used by segments). */
    Point2D.Double getStartPoint(double d);

    /** Right end of the horizontal line at distance d below the top. */
    Point2D.Double getEndPoint(double d);

    /** Position of alignment point 1..8 (clockwise from upper left), else the centre. */
    Point2D.Double getAlignmentPointPosition(int position);

    /** The alignment point at the given point, or 0. */
    int whichAlignmentPoint(Point2D ankerPunkt);

    /** The side (2 top, 4 right, 6 bottom, 8 left) the point lies nearest to. */
    int whichAlignmentSide(Point2D position);

    /** The side where the segment from p to position crosses the outline. */
    int whichAlignmentSideCut(Point2D p, Point2D position);

    /** The resize knob (1..8) at the point, or 0. */
    int whichResizeKnob(Point2D punkt);

    /** Document rectangle of a resize knob, or null where there are none. */
    Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex);

    /** Highlights the element while a relation is drawn over the point. */
    void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D);

    /** Highlights the element as the target of an embedding. */
    void drawEmbedFeedback(Transformation transformation, Graphics2D g2D);

    /** Erases the relation or embed feedback drawn on the element. */
    void cancelFeedback(Transformation transformation, Graphics2D g2D);
}
