package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;

/**
 * Geometry of a segment line: a horizontal line across its parent element at the segment's
 * distance below the parent's top.
 */
public class GeometricSegment extends GeometricRectangle {
    private static final long serialVersionUID = 6338425271312003170L;

    public GeometricSegment(Element aKompositum) {
        super(aKompositum);
    }

    private Line2D.Double getLine() {
        Element seg = getKompositum();
        // The line runs along the top edge of the segment's own bounds, across their full width.
        return new Line2D.Double(seg.getX(), seg.getY(), seg.getX() + seg.getWidth(), seg.getY());
    }

    /** Whether this is the segment of distance 0, which lies on the parent's bottom edge. */
    private boolean isBottom() {
        // An exact comparison, so only a distance of exactly 0.0 counts as the bottom.
        return getKompositum().getDistance() == 0.0;
    }

    /**
     * Draws the line in the parent's foreground colour, thicker while selected; the bottom segment
     * is the parent's own edge and is not drawn.
     */
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        // Stored before the early return, so bottom segments still update the shared zoom.
        GeometricRectangle.transformation = transformation;
        Element seg = getKompositum();
        if (isBottom()) {
            return;
        }
        Element parent = seg.getParent();
        Color c = parent != null && parent.getForegroundColor() != null ? parent.getForegroundColor() : BORDER_COLOR;
        c = profile.getElementBorderColor(c, seg);
        g2D.setStroke(getStandardStroke(transformation, profile));
        if (seg.getModel().isInSelection(seg) && profile.isSelectionPainted(seg)) {
            c = profile.getSelectionColor(c, seg);
            // The selection thickness is scaled by the zoom, so it stays the same in document
            // units.
            g2D.setStroke(new BasicStroke((float) (profile.getSelectionThickness(2.5F, seg) * transformation.getZoom())));
        }
        g2D.setPaint(makeTransparent(c, alphacomposite));
        g2D.draw(getShape(transformation));
    }

    @Override
    public GeneralPath getShape(Transformation transformation) {
        GeneralPath gp = new GeneralPath(getLine());
        // An open line, not an area. The base class's area-based hit tests are replaced below.
        return transformation.toView(gp);
    }

    /** The line at the top of the given bounds. */
    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        GeneralPath gp = new GeneralPath(new Line2D.Double(extbounds.getX(), extbounds.getY(),
                extbounds.getMaxX(), extbounds.getY()));
        return transformation.toView(gp);
    }

    /** Within half the border thickness (in view pixels) of the line; never the bottom segment. */
    @Override
    public boolean contains(Point2D punkt) {
        double zoom = transformation != null ? transformation.getZoom() : 1.0;
        // At zoom 1 a point within 3 units counts as on the line. At zoom 2 the limit is 1.5
        // units.
        return !isBottom() && getLine().ptSegDist(punkt) <= BORDER_THICKNESS / 2.0 / zoom;
    }

    @Override
    public boolean contains(Rectangle2D rechteck) {
        Line2D.Double l = getLine();
        // A straight line lies inside a rectangle exactly when both its ends do.
        return rechteck.contains(l.getP1()) && rechteck.contains(l.getP2());
    }

    @Override
    public boolean intersects(Rectangle2D rechteck) {
        return getLine().intersects(rechteck);
    }

    @Override
    public boolean isBorderHit(Point2D punkt) {
        return contains(punkt);
    }

    /** A segment is moved, not resized. */
    @Override
    public int whichResizeKnob(Point2D punkt) {
        return 0;
    }

    @Override
    public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
        // null tells drawResizeKnobs to skip every knob of a segment.
        return null;
    }

    /** The segment runs across its parent, so its ends are the parent's at that distance. */
    @Override
    public Point2D.Double getStartPoint(double d) {
        // Requires a parent. Without one this throws a NullPointerException.
        return getKompositum().getParent().getStartPoint(d);
    }

    @Override
    public Point2D.Double getEndPoint(double d) {
        return getKompositum().getParent().getEndPoint(d);
    }

    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D other) {
        // The crossing with the segment's own line. It is null when the lines miss each other or
        // run parallel.
        return intersection(new Line2D.Double(start, other), getLine());
    }
}
