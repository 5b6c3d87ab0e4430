package seeme.model.structure.positionable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;

/**
 * Contains the methods how the divider (whole object containing all segments) should react
 * if the user wants to move the object.
 * Manages the divider.
 */
public class PositionableComponentOfDivider implements Serializable {
    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfDivider.class);
    private static final long serialVersionUID = -1623923440209113231L;
    private Divider divider;

    public PositionableComponentOfDivider(Divider divider) {
        // Works on all segments of the divider at the same time.
        this.divider = divider;

        LOGGER.debug("created");
    }

    public void move(double dx, double dy) {
        Iterator<DividerSegment> iter = divider.getDividerSegments().iterator();

        while (iter.hasNext()) {
            DividerSegment divSeg = iter.next();
            divSeg.getPresentation().setCoords(divSeg.getX1() + dx,
                                               divSeg.getY1() + dy,
                                               divSeg.getX2() + dx,
                                               divSeg.getY2() + dy);
        }
    }

    /**
     * The lists are read by index in the order of the segments and must hold at least as many
     * entries as there are segments.
     */
    public void setPositionsOfDividerSegments(ArrayList<Double> x1Pos,
                                              ArrayList<Double> y1Pos,
                                              ArrayList<Double> x2Pos,
                                              ArrayList<Double> y2Pos) {
        int i = 0;
        Iterator<DividerSegment> iter = divider.getDividerSegments().iterator();

        while (iter.hasNext()) {
            DividerSegment divSeg = iter.next();
            divSeg.getPresentation().setCoords(x1Pos.get(i),
                                               y1Pos.get(i),
                                               x2Pos.get(i),
                                               y2Pos.get(i));
            i++;
        }
    }

    /**
     * Returns a tuple which represent the range where the divider
     * has been placed.
     * @return a tuple containing the smallest x1 value and the largest x2 value of the segments.
     */
    public double[] getXTuple() {
        // With no segments both stay null, and unboxing them into the array throws a
        // NullPointerException.
        Double minX = null;
        Double maxX = null;
        double temp = 0;
        Iterator<DividerSegment> iter = this.divider.getDividerSegments().iterator();

        while (iter.hasNext()) {
            DividerSegment divSeg = iter.next();
            // Only the x1 values give the minimum and only the x2 values the maximum; segments
            // with x1 > x2 are not covered.
            temp = divSeg.getPresentation().getX1();
            minX = (minX == null || temp < minX) ? temp : minX;
            temp = divSeg.getPresentation().getX2();
            maxX = (maxX == null || temp > maxX) ? temp : maxX;
        }

        return new double[] {minX, maxX};
    }

    /**
     * Returns a tuple which represent the range where the divider has been placed.
     * @return a tuple containing the smallest y2 value and the largest y1 value of the segments.
     */
    public double[] getYTuple() {
        Double minY = null;
        Double maxY = null;
        double temp = 0;
        Iterator<DividerSegment> iter = this.divider.getDividerSegments().iterator();

        while (iter.hasNext()) {
            DividerSegment divSeg = iter.next();
            // Unlike getXTuple, the minimum comes from y2 and the maximum from y1.
            temp = divSeg.getPresentation().getY2();
            minY = (minY == null || temp < minY) ? temp : minY;
            temp = divSeg.getPresentation().getY1();
            maxY = (maxY == null || temp > maxY) ? temp : maxY;
        }

        return new double[] {minY, maxY};
    }
}
