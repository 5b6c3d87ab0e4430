package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Movement of a segment line: it only moves up and down inside its parent (the presentation keeps
 * it inside); the segment on the parent's bottom edge does not move.
 */
public class PositionableComponentOfSegment extends PositionableComponent {
    private static final long serialVersionUID = 2016370522000313431L;

    public PositionableComponentOfSegment(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void move(double dx, double dy) {
        // dx is ignored because a segment only moves vertically.
        kompositum.setY(kompositum.getY() + dy);
    }

    @Override
    public void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        move(dx, dy);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        // A segment with distance 0 is never movable, whatever the parent allows.
        return kompositum.getDistance() != 0 && super.isMoveable(x, y);
    }

    @Override
    public boolean isResizeable(double x, double y, int anchorNumber) {
        // The segment has no size of its own to change.
        return false;
    }

    @Override
    public boolean isResizeableInXDirection(double x, double y, int anchorNumber) {
        return false;
    }

    @Override
    public boolean isResizeableInYDirection(double x, double y, int anchorNumber) {
        return false;
    }

    /** The segment keeps its distance when its parent is shown again. */
    @Override
    public void newPositionAfterShowstep() {
    }
}
