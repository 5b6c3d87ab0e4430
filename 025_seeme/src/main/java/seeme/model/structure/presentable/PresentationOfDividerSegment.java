/*
 * Keeps a divider segment's two ends as DividerPoint objects and reads or writes their coordinates
 * in place. Because start and end are references, the divider-point setters can make neighbouring
 * segments hold one and the same point, so a coordinate change made through either segment moves
 * both. setLine instead replaces both ends with new points, ending any such sharing.
 */
package seeme.model.structure.presentable;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;

import seeme.model.structure.DividerPoint;
import seeme.model.structure.DividerSegment;

/**
 * Position of a divider segment: its start and end point. Neighbouring segments may share a
 * point, so that moving it moves the ends of both.
 */
public class PresentationOfDividerSegment implements Serializable {
    private static final long serialVersionUID = 6024458735180557373L;

    private final DividerSegment segment;
    /**
     * Both ends start at (0, 0) as two distinct objects, so setCoords and the single-coordinate
     * setters work before setLine is ever called.
     */
    private DividerPoint start = new DividerPoint(0, 0);
    private DividerPoint end = new DividerPoint(0, 0);

    public PresentationOfDividerSegment(DividerSegment segment) {
        this.segment = segment;
    }

    public DividerSegment getSegment() {
        return segment;
    }

    /** Gives the segment new (unshared) end points on the line. */
    public void setLine(Line2D.Double line) {
        start = new DividerPoint(line.getP1());
        end = new DividerPoint(line.getP2());
    }

    /**
     * Unlike setLine, this moves the existing point objects, so any segment sharing them follows.
     */
    public void setCoords(double x1, double y1, double x2, double y2) {
        start.setPosition(x1, y1);
        end.setPosition(x2, y2);
    }

    public double getX1() {
        return start.getX();
    }

    public double getY1() {
        return start.getY();
    }

    public double getX2() {
        return end.getX();
    }

    public double getY2() {
        return end.getY();
    }

    public void setX1(double x1) {
        start.setX(x1);
    }

    public void setY1(double y1) {
        start.setY(y1);
    }

    public void setX2(double x2) {
        end.setX(x2);
    }

    public void setY2(double y2) {
        end.setY(y2);
    }

    public Point2D.Double getStartPoint() {
        return start.getPosition();
    }

    public Point2D.Double getEndPoint() {
        return end.getPosition();
    }

    public DividerPoint getStartDividerPoint() {
        return start;
    }

    public DividerPoint getEndDividerPoint() {
        return end;
    }

    /**
     * A null argument makes the later start getters and setters throw NullPointerException.
     */
    public void setStartDividerPoint(DividerPoint start) {
        this.start = start;
    }

    public void setEndDividerPoint(DividerPoint end) {
        this.end = end;
    }
}
