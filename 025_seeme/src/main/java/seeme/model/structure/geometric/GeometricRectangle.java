package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Kompositum;
import seeme.model.structure.RelationPoint;

/**
 * Geometry of a rectangular element (activities, entities with rounded corners, meta basic
 * elements) and the base of all other geometric components: hit tests, anchoring, resize knobs,
 * feedback and the shared drawing constants.
 */
public class GeometricRectangle extends Kompositum implements Geometric {
    private static final long serialVersionUID = -1403623557196213460L;

    /** Side length of a resize knob in view pixels; set from the settings at start-up. */
    public static int RESIZE_KNOB_SIZE = 10;

    /** Indices of the resize knobs, clockwise from the upper left corner. */
    public static final int[] RESIZE_KNOBS = {1, 2, 3, 4, 5, 6, 7, 8};

    /** Tolerance (document units) within which a point counts as on the border. */
    public static final int BORDER_THICKNESS = 6;

    public static final Color BORDER_COLOR = Color.BLACK;

    /** Colour of the scheme lines drawn while relations are created or moved. */
    public static final Color SCHEME_COLOR = new Color(80, 80, 150);

    /** Colour that feedback is XORed with, so drawing it twice erases it. */
    public static final Color XOR_MODE_COLOR = Color.WHITE;

    public static final Color HIGHLIGHT_COLOR = new Color(255, 180, 0);

    /** Whether XOR feedback is drawn at all; plug-ins with their own feedback switch it off. */
    public static boolean DRAW_FEEDBACK = true;

    /** Whether resize knobs are shown; hidden while a resize is in progress. */
    public static boolean resizeKnobsVisible = true;

    /** The transformation of the last painting, used to keep hit tolerances constant on screen. */
    protected static Transformation transformation;

    /**
     * Sets the transformation the hit tolerances are scaled by; a view that is only looked at (the
     * overview) hands it back to the view the user works in after painting.
     */
    public static void setTransformation(Transformation aTransformation) {
        transformation = aTransformation;
    }

    /** 0 no feedback, 1 area highlighted, 2 outline highlighted. */
    protected transient int feedbackStatus = 0;

    public GeometricRectangle(Element aKompositum) {
        super(aKompositum);
    }

    /** Switches XOR feedback on or off for all elements. */
    public static void setXORFeedbackOn(boolean on) {
        DRAW_FEEDBACK = on;
    }

    /** The colour with the given alpha (never more opaque than the colour itself). */
    public static Color makeTransparent(Color c, int alphacomposite) {
        if (c == null) {
            return null;
        }
        // The result is never more opaque than the colour itself. Alpha 128 on a colour of alpha
        // 200 gives 128, on one of alpha 100 it stays 100, and a negative value gives 0.
        int alpha = Math.max(0, Math.min(Math.min(255, alphacomposite), c.getAlpha()));
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
    }

    /** Colours and gradients get the alpha; other paints are returned as they are. */
    public static Paint makeTransparent(Paint p, int alphacomposite) {
        if (p instanceof Color) {
            return makeTransparent((Color) p, alphacomposite);
        }
        if (p instanceof GradientPaint) {
            GradientPaint gp = (GradientPaint) p;
            return new GradientPaint(gp.getPoint1(), makeTransparent(gp.getColor1(), alphacomposite),
                    gp.getPoint2(), makeTransparent(gp.getColor2(), alphacomposite), gp.isCyclic());
        }
        return p;
    }

    /* DRAWING */

    @Override
    public void draw(Transformation transformation, Graphics2D g2D, IProfile profile) {
        // 255 is full opacity, so each colour keeps its own alpha.
        drawTransparent(transformation, g2D, profile, 255);
    }

    /**
     * Fills the outline with the element's background (a vertical gradient when the two
     * background colours differ), draws the border and, when selected, the resize knobs. The
     * profile's decorations are drawn before the fill, after the border and at the end.
     */
    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        // Stored first, so hit tests made between paints use this painting's zoom.
        GeometricRectangle.transformation = transformation;
        Element e = getKompositum();
        Shape shape = getShape(transformation);

        profile.drawDecoration(g2D, e, transformation, DecorationStep.BEFORE);

        Paint back = makeTransparent(getBackgroundPaint(transformation), alphacomposite);
        g2D.setPaint(profile.getElementPaint(back, transformation, e));
        // Tagged graphics also receive the element, so the fill can be tied to it.
        if (g2D instanceof ITaggedGraphics2D) {
            ((ITaggedGraphics2D) g2D).fill(shape, e);
        } else {
            g2D.fill(shape);
        }

        if (profile.isElementBorderPainted(e)) {
            Color border = e.getForegroundColor() != null ? e.getForegroundColor() : BORDER_COLOR;
            g2D.setStroke(getStandardStroke(transformation, profile));
            g2D.setPaint(makeTransparent(profile.getElementBorderColor(border, e), alphacomposite));
            g2D.draw(shape);
        }
        profile.drawDecoration(g2D, e, transformation, DecorationStep.MIDDLE);

        drawResizeKnobs(transformation, g2D, profile);
        profile.drawDecoration(g2D, e, transformation, DecorationStep.AFTER);
    }

    /** Background colour 1 at the top running into colour 2 at the bottom (view coordinates). */
    protected Paint getBackgroundPaint(Transformation transformation) {
        Element e = getKompositum();
        Color c1 = e.getBgColor1() != null ? e.getBgColor1() : Color.WHITE;
        Color c2 = e.getBgColor2();
        if (c2 == null || c2.equals(c1)) {
            return c1;
        }
        Rectangle2D.Double r = transformation.toView2D(e.getBounds());
        // The gradient spans the element's own bounds, even when the outline is built from other
        // bounds.
        return new GradientPaint((float) r.x, (float) r.y, c1, (float) r.x, (float) (r.y + r.height), c2);
    }

    protected Stroke getStandardStroke(Transformation transformation, IProfile profile) {
        // The width equals the zoom, so the border is one document unit wide at every zoom.
        Stroke b = new BasicStroke((float) transformation.getZoom());
        return profile.getElementStroke(b, transformation, kompositum);
    }

    protected Stroke getFeedbackStroke(Transformation transformation) {
        // The stroke is half the border thickness in document units. At zoom 2 it is 6 view pixels
        // wide.
        return new BasicStroke((float) (BORDER_THICKNESS * transformation.getZoom() / 2.0));
    }

    /**
     * When the element is selected: outlines it and draws the resize knobs (white squares with a
     * black edge), remembering their view rectangles on the element.
     */
    protected void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile) {
        Element e = getKompositum();
        // Reset on every paint, so an element that is no longer selected keeps no stale knob
        // areas.
        e.resetKnobAreas();
        if (!e.getModel().isInSelection(e) || !profile.isSelectionPainted(e)) {
            return;
        }
        Stroke formerStroke = g2D.getStroke();
        Color formerColor = g2D.getColor();
        g2D.setStroke(new BasicStroke(profile.getSelectionThickness(1.0F, e)));
        g2D.setColor(profile.getSelectionColor(Color.BLACK, e));
        g2D.draw(getShape(transformation));
        if (resizeKnobsVisible) {
            g2D.setStroke(new BasicStroke(1));
            for (int i : RESIZE_KNOBS) {
                Rectangle2D.Double knob = getResizeKnobRectangle(i);
                // Subclasses without knobs return null here.
                if (knob == null) {
                    continue;
                }
                Point2D.Double center = transformation.toView2D(new Point2D.Double(knob.getCenterX(), knob.getCenterY()));
                // The knob is RESIZE_KNOB_SIZE view pixels wide at every zoom, centred on the
                // transformed knob centre.
                Rectangle2D.Double r = new Rectangle2D.Double(center.x - RESIZE_KNOB_SIZE / 2.0,
                        center.y - RESIZE_KNOB_SIZE / 2.0, RESIZE_KNOB_SIZE, RESIZE_KNOB_SIZE);
                g2D.setColor(Color.WHITE);
                g2D.fill(r);
                g2D.setColor(Color.BLACK);
                g2D.draw(r);
                e.addResizeKnobArea(r);
            }
        }
        // Restored so that drawing after the knobs is not affected by their stroke and colours.
        g2D.setStroke(formerStroke);
        g2D.setColor(formerColor);
    }

    /** Draws the current feedback state in XOR mode (status 1 area, 2 outline). */
    protected void drawFeedback(Transformation transformation, Graphics2D g2D) {
        Shape shape = getShape(transformation);
        if (shape == null) {
            return;
        }
        Stroke oldStroke = g2D.getStroke();
        Composite oldComp = g2D.getComposite();
        switch (feedbackStatus) {
            case 1:
                g2D.setColor(HIGHLIGHT_COLOR);
                g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));
                // XOR with a fixed colour makes a second identical draw restore the pixels
                // underneath.
                g2D.setXORMode(XOR_MODE_COLOR);
                g2D.fill(shape);
                break;
            case 2:
                g2D.setColor(HIGHLIGHT_COLOR);
                g2D.setStroke(getFeedbackStroke(transformation));
                g2D.setXORMode(XOR_MODE_COLOR);
                g2D.draw(shape);
                break;
            default:
                break;
        }
        // Leaves XOR mode before restoring the composite and stroke, so later drawing paints
        // normally.
        g2D.setPaintMode();
        g2D.setComposite(oldComp);
        g2D.setStroke(oldStroke);
    }

    /** Shows status 2 on a border hit and 1 inside; the old feedback is erased first. */
    @Override
    public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
        int newStatus = 0;
        if (isBorderHit(punkt)) {
            newStatus = 2;
        } else if (contains(punkt)) {
            newStatus = 1;
        }
        changeFeedback(newStatus, transformation, g2D);
    }

    @Override
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
        changeFeedback(1, transformation, g2D);
    }

    @Override
    public void cancelFeedback(Transformation transformation, Graphics2D g2D) {
        changeFeedback(0, transformation, g2D);
    }

    /** Erases the drawn feedback and draws the new one (XOR), if feedback is on. */
    protected void changeFeedback(int newStatus, Transformation transformation, Graphics2D g2D) {
        // Needed because redrawing the same XOR feedback would erase it.
        if (newStatus == feedbackStatus) {
            return;
        }
        if (DRAW_FEEDBACK) {
            // The first XOR draw erases the feedback that is currently shown.
            drawFeedback(transformation, g2D);
        }
        // The status is updated even when feedback is off.
        feedbackStatus = newStatus;
        if (DRAW_FEEDBACK) {
            drawFeedback(transformation, g2D);
        }
    }

    /* SHAPE */

    @Override
    public GeneralPath getShape(Transformation transformation) {
        return getShape(transformation, getKompositum().getBounds());
    }

    /** Rectangle, with rounded corners for entities. */
    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        Rectangle2D.Double r = transformation.toView2D(extbounds);
        if (ElementTypes.isEntity(getKompositum())) {
            double arc = Math.min(r.width, r.height) / 3.0;
            return new GeneralPath(new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, arc, arc));
        }
        return new GeneralPath(r);
    }

    /* HIT TESTS */

    @Override
    public boolean contains(Point2D punkt) {
        // The identity transformation keeps all hit tests in document coordinates, independent of
        // the view.
        Shape s = getShape(Transformation.IDENTITY);
        return s != null ? s.contains(punkt) : getKompositum().getBounds().contains(punkt);
    }

    @Override
    public boolean contains(Rectangle2D rechteck) {
        Shape s = getShape(Transformation.IDENTITY);
        return s != null ? s.contains(rechteck) : getKompositum().getBounds().contains(rechteck);
    }

    @Override
    public boolean intersects(Rectangle2D rechteck) {
        Shape s = getShape(Transformation.IDENTITY);
        return s != null ? s.intersects(rechteck) : getKompositum().getBounds().intersects(rechteck);
    }

    @Override
    public boolean isHit(Point2D punkt) {
        return contains(punkt);
    }

    /** Within half the border thickness (in view pixels at the last zoom) of the outline. */
    @Override
    public boolean isBorderHit(Point2D punkt) {
        Shape s = getShape(Transformation.IDENTITY);
        if (s == null) {
            return false;
        }
        double zoom = transformation != null ? transformation.getZoom() : 1.0;
        Point2D.Double nearest = nearestOutlinePoint(s, punkt);
        // Six view pixels divided by the zoom. At zoom 2 a point within 1.5 document units (3
        // pixels) counts as a border hit.
        return nearest != null && nearest.distance(punkt) <= BORDER_THICKNESS / 2.0 / zoom;
    }

    /* ANCHORING */

    /**
     * A point inside the element and off its border anchors where it is; any other point is
     * moved onto the nearest point of the outline.
     */
    @Override
    public AnchorPoint2D getAnchorPoint(Point2D punkt) {
        Shape s = getShape(Transformation.IDENTITY);
        if (s == null) {
            return new AnchorPoint2D(punkt);
        }
        // A point inside but near the border is still snapped onto the outline.
        if (s.contains(punkt) && !isBorderHit(punkt)) {
            return new AnchorPoint2D(punkt);
        }
        Point2D.Double nearest = nearestOutlinePoint(s, punkt);
        return new AnchorPoint2D(nearest != null ? nearest : punkt);
    }

    /** The point of the (flattened) outline of the shape nearest to p; null for an empty shape. */
    protected static Point2D.Double nearestOutlinePoint(Shape s, Point2D p) {
        Point2D.Double best = null;
        double bestDist = Double.POSITIVE_INFINITY;
        double[] c = new double[6];
        double mx = 0, my = 0, lx = 0, ly = 0;
        // Flattening with flatness 0.5 turns rounded corners into straight lines, so only MOVETO,
        // LINETO and CLOSE occur.
        for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            double x2;
            double y2;
            if (type == PathIterator.SEG_MOVETO) {
                mx = c[0];
                my = c[1];
                lx = mx;
                ly = my;
                continue;
            } else if (type == PathIterator.SEG_CLOSE) {
                // CLOSE runs back to the start of the current subpath.
                x2 = mx;
                y2 = my;
            } else {
                x2 = c[0];
                y2 = c[1];
            }
            double dx = x2 - lx;
            double dy = y2 - ly;
            double len2 = dx * dx + dy * dy;
            // t is the projection of p onto the line from (lx, ly). A zero-length line uses its
            // start point.
            double t = len2 == 0 ? 0 : ((p.getX() - lx) * dx + (p.getY() - ly) * dy) / len2;
            // Clamping t to 0..1 keeps the nearest point on the segment rather than on its
            // extension.
            t = Math.max(0, Math.min(1, t));
            Point2D.Double q = new Point2D.Double(lx + t * dx, ly + t * dy);
            if (q.distance(p) < bestDist) {
                bestDist = q.distance(p);
                best = q;
            }
            lx = x2;
            ly = y2;
        }
        return best;
    }

    /** Where the ray from the centre at the angle leaves the outline. */
    @Override
    public AnchorPoint2D getAnchorPoint(double alpha) {
        Rectangle2D.Double b = getKompositum().getBounds();
        double cx = b.getCenterX();
        double cy = b.getCenterY();
        // Half the diagonal is at most (w + h) / 2, so this length always leaves the shape. The +1
        // keeps the length positive for zero-sized bounds.
        double far = b.width + b.height + 1;
        Point2D.Double p = getPointOnOutline(new Point2D.Double(cx, cy),
                new Point2D.Double(cx + far * Math.cos(alpha), cy - far * Math.sin(alpha)));
        // Falls back to the centre when the ray crosses no outline.
        return p != null ? new AnchorPoint2D(p) : new AnchorPoint2D(cx, cy);
    }

    @Override
    public double getAnchorAngle(Point2D punkt) {
        Rectangle2D.Double b = getKompositum().getBounds();
        double angle = Math.atan2(b.getCenterY() - punkt.getY(), punkt.getX() - b.getCenterX());
        // Normalised into 0..2PI. A point straight below the centre gives atan2 = -PI/2, returned
        // as 3PI/2.
        return angle < 0 ? angle + 2 * Math.PI : angle;
    }

    /** Crossing of the segment from start to other with the outline nearest to start, or null. */
    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D other) {
        Shape s = getShape(Transformation.IDENTITY);
        if (s == null) {
            return null;
        }
        return outlineCrossing(s, new Line2D.Double(start, other));
    }

    /** Crossing of the segment with the (flattened) outline of the shape nearest to its start, or null. */
    protected static Point2D.Double outlineCrossing(Shape s, Line2D.Double way) {
        Point2D.Double best = null;
        double[] c = new double[6];
        double mx = 0, my = 0, lx = 0, ly = 0;
        for (PathIterator it = s.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            Point2D.Double p = null;
            if (type == PathIterator.SEG_MOVETO) {
                mx = c[0];
                my = c[1];
                lx = mx;
                ly = my;
                continue;
            } else if (type == PathIterator.SEG_LINETO) {
                p = intersection(way, new Line2D.Double(lx, ly, c[0], c[1]));
                lx = c[0];
                ly = c[1];
            } else if (type == PathIterator.SEG_CLOSE) {
                // The closing edge from the last point back to the subpath start is tested too.
                p = intersection(way, new Line2D.Double(lx, ly, mx, my));
                lx = mx;
                ly = my;
            }
            // A segment can cross the outline twice. The crossing nearest the start wins.
            if (p != null && (best == null || p.distance(way.getP1()) < best.distance(way.getP1()))) {
                best = p;
            }
        }
        return best;
    }

    /** Intersection point of two segments, or null. */
    protected static Point2D.Double intersection(Line2D.Double a, Line2D.Double b) {
        // d is 0 for parallel, collinear or zero-length segments, and then no point is returned,
        // even when they overlap.
        double d = (a.x2 - a.x1) * (b.y2 - b.y1) - (a.y2 - a.y1) * (b.x2 - b.x1);
        if (d == 0) {
            return null;
        }
        double s = ((b.x1 - a.x1) * (b.y2 - b.y1) - (b.y1 - a.y1) * (b.x2 - b.x1)) / d;
        double u = ((b.x1 - a.x1) * (a.y2 - a.y1) - (b.y1 - a.y1) * (a.x2 - a.x1)) / d;
        // s runs along a and u along b. Both must lie within 0..1 for the crossing to lie on both
        // segments.
        if (s < 0 || s > 1 || u < 0 || u > 1) {
            return null;
        }
        return new Point2D.Double(a.x1 + s * (a.x2 - a.x1), a.y1 + s * (a.y2 - a.y1));
    }

    /**
     * Like the role's outline angle (PI minus the angle of the outward direction): PI on the
     * right side, PI/2 on top, 0 on the left, 3PI/2 at the bottom.
     */
    @Override
    public double getOrthogonalOutlineAngle(Point2D punkt) {
        // Sides are 2 top, 4 right, 6 bottom and 8 left. Left falls to the default.
        switch (whichAlignmentSide(punkt)) {
            case 2:
                return Math.PI / 2;
            case 4:
                return Math.PI;
            case 6:
                return 3 * Math.PI / 2;
            default:
                return 0;
        }
    }

    /** Distance from the anchor to where the line towards its next relation point meets the outline. */
    @Override
    public double getAnchorSpace(AnchorPoint anP, int alignment) {
        Point2D.Double companion = getAnchorCompanion(anP);
        // 0 when there is no next relation point or its line meets no outline.
        return companion == null ? 0 : anP.getPosition().distance(companion);
    }

    @Override
    public Point2D.Double getAnchorCompanion(AnchorPoint anP) {
        RelationPoint next = anP.getNextRelationPoint();
        if (next == null) {
            return null;
        }
        return getPointOnOutline(anP.getPosition(), next.getPosition());
    }

    /** Where the horizontal line at distance d below the top meets the outline on the left. */
    @Override
    public Point2D.Double getStartPoint(double d) {
        return getSidePoint(d, true);
    }

    /** Where the horizontal line at distance d below the top meets the outline on the right. */
    @Override
    public Point2D.Double getEndPoint(double d) {
        return getSidePoint(d, false);
    }

    /**
     * The outline is probed a little inside the top and bottom edges, so that on those edges the
     * ends of their straight part are found.
     */
    private Point2D.Double getSidePoint(double d, boolean left) {
        Rectangle2D.Double b = getKompositum().getBounds();
        // The probe is kept half a unit inside the bounds. For height 40, d = 0 probes at y + 0.5
        // and d = 50 at y + 39.5. The returned y still uses the unclamped d.
        double y = b.y + Math.max(0.5, Math.min(d, b.height - 0.5));
        // Starts one unit outside the bounds, so the probe begins outside the outline.
        double outside = left ? b.x - 1 : b.x + b.width + 1;
        Shape s = getShape(Transformation.IDENTITY);
        Point2D.Double p = s == null ? null
                : outlineCrossing(s, new Line2D.Double(outside, y, b.getCenterX(), y));
        // Falls back to the bounding edge when the probe meets no outline.
        return new Point2D.Double(p != null ? p.x : (left ? b.x : b.x + b.width), b.y + d);
    }

    /* ALIGNMENT */

    @Override
    public Point2D.Double getAlignmentPointPosition(int position) {
        Rectangle2D.Double b = getKompositum().getBounds();
        switch (position) {
            // Points run clockwise from the upper left corner, with even indices at edge
            // midpoints. Any other index gives the centre.
            case 1: return new Point2D.Double(b.x, b.y);
            case 2: return new Point2D.Double(b.x + b.width / 2, b.y);
            case 3: return new Point2D.Double(b.x + b.width, b.y);
            case 4: return new Point2D.Double(b.x + b.width, b.y + b.height / 2);
            case 5: return new Point2D.Double(b.x + b.width, b.y + b.height);
            case 6: return new Point2D.Double(b.x + b.width / 2, b.y + b.height);
            case 7: return new Point2D.Double(b.x, b.y + b.height);
            case 8: return new Point2D.Double(b.x, b.y + b.height / 2);
            default: return new Point2D.Double(b.getCenterX(), b.getCenterY());
        }
    }

    @Override
    public int whichAlignmentPoint(Point2D ankerPunkt) {
        for (int i : RESIZE_KNOBS) {
            // The tolerance is in document units and is not scaled by zoom. When points lie close
            // together, the lowest index wins.
            if (getAlignmentPointPosition(i).distance(ankerPunkt) <= BORDER_THICKNESS) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int whichAlignmentSide(Point2D position) {
        Rectangle2D.Double b = getKompositum().getBounds();
        double dt = Math.abs(position.getY() - b.y);
        double dr = Math.abs(b.x + b.width - position.getX());
        double db = Math.abs(b.y + b.height - position.getY());
        double dl = Math.abs(position.getX() - b.x);
        double min = Math.min(Math.min(dt, dr), Math.min(db, dl));
        // Ties resolve in the order top, right, bottom, left. For example, the upper right corner
        // counts as top.
        if (min == dt) {
            return 2;
        } else if (min == dr) {
            return 4;
        } else if (min == db) {
            return 6;
        }
        return 8;
    }

    @Override
    public int whichAlignmentSideCut(Point2D p, Point2D position) {
        Point2D.Double cut = getPointOnOutline(p, position);
        // Without a crossing, the side nearest p itself is used.
        return whichAlignmentSide(cut != null ? cut : p);
    }

    /* RESIZE KNOBS */

    @Override
    public int whichResizeKnob(Point2D punkt) {
        if (ElementTypes.isRelation(kompositum)) {
            return 0; // a relation has no knobs (GeometricRelation.drawResizeKnobs); its points are dragged
        }
        for (int i : RESIZE_KNOBS) {
            Rectangle2D.Double rect = getResizeKnobRectangle(i);
            if (rect != null && rect.contains(punkt)) {
                return i;
            }
        }
        return 0;
    }

    /** Knob square around alignment point i, RESIZE_KNOB_SIZE view pixels wide at the last zoom. */
    @Override
    public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex) {
        // Index 0, the "no knob" result of whichResizeKnob, also throws here.
        if (resizeKnobIndex < 1 || resizeKnobIndex > 8) {
            throw new IllegalStateException("unbekannter resizeKnobIndex: " + resizeKnobIndex);
        }
        Point2D.Double p = getAlignmentPointPosition(resizeKnobIndex);
        double zoom = transformation != null ? transformation.getZoom() : 1.0;
        // Knob size in document units. 10 pixels at zoom 2 is 5 units.
        double size = RESIZE_KNOB_SIZE / zoom;
        return new Rectangle2D.Double(p.x - size / 2, p.y - size / 2, size, size);
    }

    /** Forgets the feedback state; the geometry holds nothing else to release. */
    @Override
    public void delete() {
        feedbackStatus = 0;
    }
}
