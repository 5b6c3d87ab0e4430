package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Movement of a relation point (anchor point or way point). A moved way point is embedded in the
 * element it is dropped on; anchor points are embedded by the tracker that moves them. Relation
 * points have no size to change.
 */
public class PositionableComponentOfRelationPoint extends PositionableComponent {
    private static final long serialVersionUID = -3585745590232289919L;

    public PositionableComponentOfRelationPoint(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void move(double dx, double dy) {
        kompositum.setPosition(kompositum.getX() + dx, kompositum.getY() + dy);
        // Only way points embed themselves here. Anchor points are left to their tracker.
        if (ElementTypes.isWayPoint(kompositum)) {
            kompositum.embedIfPossible();
        }
    }

    @Override
    public void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        // The fast move skips embedding, so a way point moved this way is not re-embedded.
        kompositum.setPosition(kompositum.getX() + dx, kompositum.getY() + dy);
    }

    @Override
    public boolean isResizeable(double x, double y, int anchorNumber) {
        // Relation points have no size, so every resize query answers false.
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

    /** A relation point keeps its place when its parent is shown again. */
    @Override
    public void newPositionAfterShowstep() {
    }

    @Override
    public boolean isPlainElement() {
        return false;
    }
}
