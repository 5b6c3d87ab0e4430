package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometry of a basic modifier: a rectangle whose corners are cut off.
 */
public class GeometricBasicModifier extends GeometricRectangle {
    private static final long serialVersionUID = -4745932062426611917L;

    public GeometricBasicModifier(Element aKompositum) {
        super(aKompositum);
    }

    /** Octagon inside the bounds; the corners are cut by a quarter of the smaller side. */
    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        // The bounds are changed to view coordinates first, so the cut corners scale with the
        // zoom.
        Rectangle2D.Double r = transformation.toView2D(extbounds);
        // Example: a view rectangle of 80 by 40 gives c = 10, so each corner is cut 10 along both
        // edges.
        double c = Math.min(r.width, r.height) / 4.0;
        GeneralPath gp = new GeneralPath();
        gp.moveTo((float) (r.x + c), (float) r.y);
        gp.lineTo((float) (r.x + r.width - c), (float) r.y);
        gp.lineTo((float) (r.x + r.width), (float) (r.y + c));
        gp.lineTo((float) (r.x + r.width), (float) (r.y + r.height - c));
        gp.lineTo((float) (r.x + r.width - c), (float) (r.y + r.height));
        gp.lineTo((float) (r.x + c), (float) (r.y + r.height));
        gp.lineTo((float) r.x, (float) (r.y + r.height - c));
        gp.lineTo((float) r.x, (float) (r.y + c));
        gp.closePath();
        return gp;
    }

    /** Where the line from the centre towards the point leaves the outline (the centre if never). */
    public Point2D.Double getPointOnOutline(Point2D towards) {
        Rectangle2D.Double b = getKompositum().getBounds();
        Point2D.Double center = new Point2D.Double(b.getCenterX(), b.getCenterY());
        Point2D.Double p = getPointOnOutline(center, towards);
        // The centre is returned when the line from the centre never leaves the outline.
        return p != null ? p : center;
    }
}
