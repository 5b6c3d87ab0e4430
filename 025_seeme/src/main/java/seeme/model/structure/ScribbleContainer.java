package seeme.model.structure;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.utils.builder.AbstractBasicElementBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * A basic element (type SCRIBBLECONTAINER) holding a freehand {@link Scribble}. The scribble is
 * kept relative to the container's bounds, so it is scaled when the container is resized.
 */
public class ScribbleContainer extends BasicElement {
    private static final long serialVersionUID = -1190785009416474386L;

    /** The scribble, relative to the bounds. */
    private Scribble scribble;

    protected ScribbleContainer(Element parent, Scribble scribble) {
        // The scribble is set after the basic element is built, so its bounds override the
        // defaults.
        super(parent, "SCRIBBLECONTAINER", ScribbleBuilder.INSTANCE);
        setScribble(scribble);
    }

    /**
     * Creates a container for the scribble in the parent; its bounds are those of the scribble.
     *
     * @param parent the parent element
     * @param scribble the scribble in absolute coordinates
     * @return the new container
     */
    public static ScribbleContainer createScribbleContainer(Element parent, Scribble scribble) {
        return new ScribbleContainer(parent, scribble);
    }

    @Override
    public IElementBuilder getBuilder() {
        return ScribbleBuilder.INSTANCE;
    }

    /**
     * @return the scribble, relative to the container's bounds
     */
    public Scribble getScribble() {
        return scribble;
    }

    /**
     * @return the scribble in absolute coordinates of the current bounds
     */
    public Scribble getAbsoluteScribble() {
        // This is computed from the current bounds on every call, so it follows every resize.
        return scribble.transformToAbsolute(getBounds());
    }

    /**
     * Takes the scribble, in absolute coordinates, and fits the container to its bounds.
     */
    public void setScribble(Scribble aScribble) {
        // A scribble that is already relative leaves the current bounds as they are.
        if (aScribble.isAbsolute()) {
            Rectangle2D.Double b = aScribble.getAbsBounds();
            setPosition(b.getX(), b.getY());
            setWidth(b.getWidth());
            setHeight(b.getHeight());
        }
        // Stored relative to the bounds, so changing width or height scales the drawing.
        this.scribble = aScribble.transformToRelative();
    }

    /**
     * Adds the strokes of the other container to this one; the bounds grow to hold both. The other
     * container is left as it is.
     */
    public void mergeWith(ScribbleContainer other) {
        // Both scribbles are taken in absolute coordinates so their strokes line up; setScribble
        // then fits the bounds around all of them.
        Scribble merged = getAbsoluteScribble();
        for (ScribbleStroke s : other.getAbsoluteScribble().getStrokes()) {
            merged.addStroke(s);
        }
        setScribble(merged);
    }

    /**
     * Builds scribble containers like basic elements, with a geometry that draws the strokes.
     */
    static class ScribbleBuilder extends AbstractBasicElementBuilder {
        static final ScribbleBuilder INSTANCE = new ScribbleBuilder();

        @Override
        public Geometric createGeometric(Element aElement) {
            return new GeometricScribble(aElement);
        }
    }

    /**
     * Draws the strokes, scaled into the container's bounds, in their colours.
     */
    static class GeometricScribble extends GeometricRectangle {
        private static final long serialVersionUID = 6094787146458419525L;

        GeometricScribble(Element aKompositum) {
            super(aKompositum);
        }

        @Override
        public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile,
                int alphacomposite) {
            ScribbleContainer sc = (ScribbleContainer) getKompositum();
            // The stroke is restored at the end; the colour is left as set by the last stroke.
            Stroke old = g2D.getStroke();
            g2D.setStroke(getStandardStroke(transformation, profile));
            for (ScribbleStroke s : sc.getAbsoluteScribble().getStrokes()) {
                List<Point2D.Double> points = s.getPoints();
                // An empty stroke is skipped, since it gives no start point.
                if (points.isEmpty()) {
                    continue;
                }
                GeneralPath path = new GeneralPath();
                path.moveTo(transformation.toViewX(points.get(0).getX()), transformation.toViewY(points.get(0).getY()));
                // The loop includes the first point again, adding a zero-length segment; a
                // one-point stroke still makes a path.
                for (Point2D.Double p : points) {
                    path.lineTo(transformation.toViewX(p.getX()), transformation.toViewY(p.getY()));
                }
                // Each stroke keeps its own colour, with the alpha given for the transparent
                // drawing.
                g2D.setColor(makeTransparent(s.getColor(), alphacomposite));
                g2D.draw(path);
            }
            g2D.setStroke(old);
            // Knobs are drawn after the strokes, so they lie on top of them.
            drawResizeKnobs(transformation, g2D, profile);
        }
    }
}
