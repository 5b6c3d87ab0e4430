package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * Geometry of a divider: its bounds, hit testing and drawing of its lines, the filled area of a
 * rectangular divider and its text.
 */
public class GeometricDivider implements Serializable {
    private static final long serialVersionUID = -7925130566359747457L;

    /** Line types of {@link Divider#getLineType()}. */
    public static final int LINE_SOLID = 0;
    public static final int LINE_DOTTED = 1;
    public static final int LINE_DASHED = 2;

    /** Distance (document units) the text keeps from the divider's bounds. */
    private static final double TEXT_MARGIN = 5.0;

    private final Divider divider;

    public GeometricDivider(Divider divider) {
        this.divider = divider;
    }

    /** Bounds of all segment end points; empty at the origin without segments. */
    public Rectangle2D.Double getBounds() {
        Rectangle2D.Double bounds = null;
        for (DividerSegment seg : divider.getDividerSegments()) {
            if (bounds == null) {
                // The first segment sets up a bounds of size zero at its start point, so the
                // origin is only included if a segment touches it.
                bounds = new Rectangle2D.Double(seg.getX1(), seg.getY1(), 0, 0);
            } else {
                bounds.add(seg.getX1(), seg.getY1());
            }
            bounds.add(seg.getX2(), seg.getY2());
        }
        return bounds != null ? bounds : new Rectangle2D.Double();
    }

    /** Whether any of the divider's lines is hit. */
    public boolean isHit(Point2D point) {
        for (DividerSegment seg : divider.getDividerSegments()) {
            if (seg.getGeometric().isHit(point)) {
                return true;
            }
        }
        return false;
    }

    /** The chain of segments as one path in view coordinates. */
    private GeneralPath getPath(Transformation t) {
        GeneralPath gp = new GeneralPath();
        List<DividerSegment> segs = divider.getDividerSegments();
        for (int i = 0; i < segs.size(); i++) {
            DividerSegment seg = segs.get(i);
            Point2D.Double p1 = t.toView2D(new Point2D.Double(seg.getX1(), seg.getY1()));
            Point2D.Double p2 = t.toView2D(new Point2D.Double(seg.getX2(), seg.getY2()));
            // Each segment's start is joined by a line to the previous segment's end, so the
            // segments form one open chain without gaps.
            if (i == 0) {
                gp.moveTo((float) p1.x, (float) p1.y);
            } else {
                gp.lineTo((float) p1.x, (float) p1.y);
            }
            gp.lineTo((float) p2.x, (float) p2.y);
        }
        return gp;
    }

    private Stroke getLineStroke(Transformation t) {
        // The line is at least one pixel wide at any zoom; for example thickness 0.5 at zoom 1
        // gives width 1.
        float width = (float) Math.max(1.0, divider.getLineThickness() * t.getZoom());
        switch (divider.getLineType()) {
            case LINE_DOTTED:
                return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
                        new float[] {0.1f, 2 * width}, 0f);
            case LINE_DASHED:
                // Dashes are four times the line width with gaps of twice the width, so the
                // pattern scales with the zoom.
                return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {4 * width, 2 * width}, 0f);
            default:
                return new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
    }

    /**
     * Draws the divider with the given alpha (0..255): the filled area of a rectangular divider,
     * the lines, the text and, for selected segments, their end points. Nothing is drawn when the
     * divider lies outside boundsView (view coordinates).
     */
    public void drawTransparent(Transformation t, Graphics2D g, IProfile profile, int transparency,
            Rectangle boundsView) {
        if (divider.getDividerSegments().isEmpty()) {
            return;
        }
        Rectangle2D viewBounds = t.toView2D(getBounds());
        // Padded by the line thickness plus one pixel, so a thick line at the edge of the view is
        // still drawn; thickness 2 at zoom 1.5 gives a pad of 4.
        double pad = divider.getLineThickness() * t.getZoom() + 1;
        viewBounds.setRect(viewBounds.getX() - pad, viewBounds.getY() - pad,
                viewBounds.getWidth() + 2 * pad, viewBounds.getHeight() + 2 * pad);
        if (boundsView != null && !boundsView.intersects(viewBounds)) {
            return;
        }
        Stroke oldStroke = g.getStroke();
        Composite oldComposite = g.getComposite();
        // Clamped to 0..255 and then mapped to 0..1; 255 is opaque.
        float alpha = Math.max(0, Math.min(255, transparency)) / 255f;
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));

        GeneralPath path = getPath(t);
        if (divider.isRect() && divider.getFillColor() != null) {
            // Closed on a copy, so the drawn lines get no closing line back to the first point.
            GeneralPath area = (GeneralPath) path.clone();
            area.closePath();
            g.setColor(divider.getFillColor());
            g.fill(area);
        }
        g.setColor(divider.getLineColor());
        g.setStroke(getLineStroke(t));
        g.draw(path);
        // The composite is restored before the text and the selection, so those are drawn opaque.
        // The stroke is restored only at the end because drawSelection sets its own.
        g.setComposite(oldComposite);

        drawText(t, g);
        drawSelection(t, g);
        g.setStroke(oldStroke);
    }

    /**
     * The text sits inside the bounds at the upper left or, if not so set, at the lower right; a
     * vertical swimlane puts it at the top or bottom centre.
     */
    private void drawText(Transformation t, Graphics2D g) {
        String text = divider.getText();
        if (text == null || text.isEmpty()) {
            return;
        }
        Rectangle2D.Double b = getBounds();
        // The font is at least one point high, even at very small zoom.
        Font font = new Font(Font.SANS_SERIF, Font.PLAIN, (int) Math.max(1, Math.round(divider.getTextSize() * t.getZoom())));
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        double margin = TEXT_MARGIN * t.getZoom();
        Rectangle2D.Double vb = t.toView2D(b);
        // Lines may end with \n or \r\n.
        String[] lines = text.split("\\r?\\n");
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, fm.stringWidth(line));
        }
        int height = fm.getHeight() * lines.length;
        double x;
        double y;
        if (divider.isVertSwimlane()) {
            // In a vertical swimlane the text starts one margin to the right of the centre line.
            x = vb.getCenterX() + margin;
            y = divider.isTextPosLeftTop() ? vb.y + margin : vb.getMaxY() - margin - height;
        } else if (divider.isTextPosLeftTop()) {
            x = vb.x + margin;
            y = vb.y + margin;
        } else {
            x = vb.getMaxX() - margin - width;
            y = vb.getMaxY() - margin - height;
        }
        g.setColor(divider.getTextColor());
        for (int i = 0; i < lines.length; i++) {
            // drawString takes the baseline, so each line is moved down by the ascent plus the
            // height of the lines before it.
            g.drawString(lines[i], (float) x, (float) (y + fm.getAscent() + i * fm.getHeight()));
        }
    }

    /** Selected segments are traced thinly and get knobs at their end points. */
    private void drawSelection(Transformation t, Graphics2D g) {
        int size = GeometricRectangle.RESIZE_KNOB_SIZE;
        for (DividerSegment seg : divider.getDividerSegments()) {
            if (!seg.isSelected()) {
                continue;
            }
            Point2D.Double p1 = t.toView2D(new Point2D.Double(seg.getX1(), seg.getY1()));
            Point2D.Double p2 = t.toView2D(new Point2D.Double(seg.getX2(), seg.getY2()));
            g.setStroke(new BasicStroke(1));
            g.setColor(Color.BLACK);
            g.draw(new Line2D.Double(p1, p2));
            for (Point2D.Double p : new Point2D.Double[] {p1, p2}) {
                // The knob is centred on the end point and keeps its size in view pixels at any
                // zoom.
                Rectangle2D.Double knob = new Rectangle2D.Double(p.x - size / 2.0, p.y - size / 2.0, size, size);
                g.setColor(Color.WHITE);
                g.fill(knob);
                g.setColor(Color.BLACK);
                g.draw(knob);
            }
        }
    }
}
