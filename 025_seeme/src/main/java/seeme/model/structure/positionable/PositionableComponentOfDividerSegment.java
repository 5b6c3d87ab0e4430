package seeme.model.structure.positionable;

import java.io.Serializable;
import java.util.List;

import seeme.model.structure.DividerSegment;

/**
 * Movement of one line of a divider: a vertical line moves sideways, a horizontal one up and
 * down; the neighbouring lines are stretched so that the divider stays connected.
 */
public class PositionableComponentOfDividerSegment implements Serializable {
    private static final long serialVersionUID = -2402431005302014022L;

    private final DividerSegment segment;

    public PositionableComponentOfDividerSegment(DividerSegment segment) {
        this.segment = segment;
    }

    /** Moves the line by dx (vertical line) or dy (horizontal line). */
    public void move(double dx, double dy) {
        List<DividerSegment> segs = segment.getDivider().getDividerSegments();
        int i = segs.indexOf(segment);
        // The first and last lines lack a neighbour on one side. An index of -1, for a segment not
        // in the list, gives neither neighbour.
        DividerSegment before = i > 0 ? segs.get(i - 1) : null;
        DividerSegment after = i >= 0 && i < segs.size() - 1 ? segs.get(i + 1) : null;
        if (segment.isVertical()) {
            // Only the offset across the line counts, and dy is ignored here. For example, x1 = 40
            // and dx = 5 put this line, the previous line's end and the next line's start at 45.
            double x = segment.getX1() + dx;
            segment.setXwhenVertical(x);
            if (before != null) {
                before.setX2(x);
            }
            if (after != null) {
                after.setX1(x);
            }
        } else {
            // Here dx is ignored, and the neighbours' ends follow the new y.
            double y = segment.getY1() + dy;
            segment.setYwhenHorizontal(y);
            if (before != null) {
                before.setY2(y);
            }
            if (after != null) {
                after.setY1(y);
            }
        }
    }
}
