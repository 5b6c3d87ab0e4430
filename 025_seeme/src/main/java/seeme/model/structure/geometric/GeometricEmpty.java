package seeme.model.structure.geometric;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;

/**
 * Geometry of an element without a figure of its own: nothing is drawn, the outline is empty and
 * nothing is contained or hit.
 */
public class GeometricEmpty extends GeometricRectangle {
    private static final long serialVersionUID = -5210371985826563131L;

    public GeometricEmpty(Element aKompositum) {
        super(aKompositum);
    }

    @Override
    public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
        // Records the transformation even though nothing is drawn, because the hit tolerances of
        // all elements read this shared value.
        GeometricRectangle.transformation = transformation;
    }

    @Override
    public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
        // An empty path rather than null. Outline searches on it find nothing, so border hits fail
        // and anchoring keeps the point it is given.
        return new GeneralPath();
    }

    @Override
    public boolean contains(Point2D p) {
        return false;
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return false;
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return false;
    }

    @Override
    public int whichResizeKnob(Point2D punkt) {
        // 0 means no knob, so the element cannot be resized by dragging.
        return 0;
    }

    @Override
    public void drawRelationFeedback(Point2D punkt, Transformation transformation, Graphics2D g2D) {
        // an element without a figure shows no feedback
    }

    @Override
    public void drawEmbedFeedback(Transformation transformation, Graphics2D g2D) {
        // an element without a figure shows no feedback
    }
}
