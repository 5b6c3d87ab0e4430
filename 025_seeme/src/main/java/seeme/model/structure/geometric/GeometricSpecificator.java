package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;

/**
 * Geometry of a specificator, the point of a relation that other relations can be anchored at:
 * a small circle on the relation, drawn only while relations are anchored there or it is
 * selected.
 */
public class GeometricSpecificator extends GeometricRectangle {
    private static final long serialVersionUID = -2036862318624542470L;

    public GeometricSpecificator(Element aKompositum) {
        super(aKompositum);
    }

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        GeometricRectangle.transformation = transformation;
        Element e = getKompositum();
        boolean selected = e.getModel().isInSelection(e) && profile.isSelectionPainted(e);
        if (!selected && e.getSpecialChilds("ANCHORPOINT").isEmpty()) {
            return;
        }
        Shape s = getShape(transformation);
        // A null foreground colour falls back to BORDER_COLOR. The circle is filled with the
        // border colour, so it shows as a solid dot.
        Color border = e.getForegroundColor() != null ? e.getForegroundColor() : BORDER_COLOR;
        border = makeTransparent(profile.getElementBorderColor(border, e), alphacomposite);
        g2D.setPaint(profile.getElementPaint(border, transformation, e));
        g2D.fill(s);
        if (selected) {
            // The stroke scales with the zoom, so the outline keeps its size relative to the
            // circle. For example, 2.5 at zoom 2 gives 5 pixels.
            g2D.setStroke(new BasicStroke((float) (profile.getSelectionThickness(2.5F, e) * transformation.getZoom())));
            g2D.setColor(profile.getSelectionColor(Color.BLACK, e));
            g2D.draw(s);
        }
    }

    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        Rectangle2D.Double r = transformation.toView2D(extbounds);
        return new GeneralPath(new Ellipse2D.Double(r.x, r.y, r.width, r.height));
    }

    /** A specificator is not resized. */
    @Override
    public int whichResizeKnob(Point2D punkt) {
        // 0 means no knob was hit, so a resize never starts on a specificator.
        return 0;
    }

    /** Relations anchored at a specificator end in its centre. */
    @Override
    public Point2D.Double getPointOnOutline(Point2D start, Point2D other) {
        // This is the centre of the model bounds, not the view bounds. Both points passed in are
        // ignored.
        Rectangle2D.Double b = getKompositum().getBounds();
        return new Point2D.Double(b.getCenterX(), b.getCenterY());
    }
}
