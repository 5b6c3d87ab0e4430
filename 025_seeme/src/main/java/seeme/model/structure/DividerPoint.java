package seeme.model.structure;

import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.snapshotable.SnapshotOfDividerPoint;

/**
 * An end point of a {@link DividerSegment}. Neighbouring segments can share one point, so moving
 * it moves the end of both.
 */
public class DividerPoint implements Serializable {
    private static final long serialVersionUID = 5460093781533452204L;

    private double x;
    private double y;

    public DividerPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * The coordinates are copied, so later changes to p do not move this point.
     */
    public DividerPoint(Point2D p) {
        this(p.getX(), p.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    /**
     * @return a new point at this position
     */
    public Point2D.Double getPosition() {
        // A new object on each call; changing it does not move the point, setPosition does that.
        return new Point2D.Double(x, y);
    }

    public void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Records the position of the point for a snapshot.
     *
     * @param model the model the snapshot is taken of
     * @return the snapshot of the point
     */
    public SnapshotOfDividerPoint makeSnapshot(BasicModel model) {
        // Only x and y are recorded.
        return new SnapshotOfDividerPoint(x, y);
    }
}
