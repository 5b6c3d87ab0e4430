package seeme.model.structure.geometric;

import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * Geometry of an entity placed on a relation: drawn like an entity, as a rectangle with rounded
 * corners.
 */
public class GeometricEntityOnRelation extends GeometricRectangle {
    private static final long serialVersionUID = 7407532958498785061L;

    public GeometricEntityOnRelation(Element aKompositum) {
        super(aKompositum);
    }

    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        Rectangle2D.Double r = transformation.toView2D(extbounds);
        // The corner arc is a third of the shorter view side. For example, a 90 x 30 view
        // rectangle gets arcs of 10.
        double arc = Math.min(r.width, r.height) / 3.0;
        return new GeneralPath(new RoundRectangle2D.Double(r.x, r.y, r.width, r.height, arc, arc));
    }
}
