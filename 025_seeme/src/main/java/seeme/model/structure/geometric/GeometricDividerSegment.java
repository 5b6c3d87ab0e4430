package seeme.model.structure.geometric;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.DividerSegment;

/**
 * Geometry of one line of a divider: hit testing of the line.
 */
public class GeometricDividerSegment implements Serializable {
    private static final long serialVersionUID = 3165190460066040337L;

    /** Distance (document units) from the line within which it counts as hit. */
    public static final double HIT_DISTANCE = 5.0;

    private final DividerSegment segment;

    public GeometricDividerSegment(DividerSegment segment) {
        this.segment = segment;
    }

    public Line2D.Double getLine() {
        return new Line2D.Double(segment.getX1(), segment.getY1(), segment.getX2(), segment.getY2());
    }

    /** Whether the point lies within {@link #HIT_DISTANCE} of the line. */
    public boolean isHit(Point2D point) {
        // ptSegDist measures to the finite line, so a point beyond an end is measured to that end.
        // The tolerance is in document units and does not change with zoom.
        return getLine().ptSegDist(point) <= HIT_DISTANCE;
    }
}
