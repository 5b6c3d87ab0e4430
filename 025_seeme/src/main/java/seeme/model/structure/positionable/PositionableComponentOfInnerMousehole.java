package seeme.model.structure.positionable;

import seeme.model.structure.Element;

/**
 * Movement of a mousehole: its place and size follow its parent (see its presentation), so it is
 * neither moved nor resized by the user.
 */
public class PositionableComponentOfInnerMousehole extends PositionableComponent {
    private static final long serialVersionUID = -6152637005546624716L;

    public PositionableComponentOfInnerMousehole(Element kompositum) {
        super(kompositum);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        // The answer does not depend on the point: the mousehole never takes a drag.
        return false;
    }

    @Override
    public boolean isResizeable(double x, double y, int anchorNumber) {
        // No resize handle applies either, in any direction.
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

    /** The place follows the parent, so there is nothing to correct. */
    @Override
    public void newPositionAfterShowstep() {
    }

    @Override
    public boolean isPlainElement() {
        // Reported as not a plain element, like relation points.
        return false;
    }
}
