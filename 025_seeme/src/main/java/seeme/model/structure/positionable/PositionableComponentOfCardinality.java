package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Movement of a cardinality text. Its parent is an anchor point or a small element, so unlike
 * other texts it is not kept inside the parent's bounds and moves freely.
 */
public class PositionableComponentOfCardinality extends PositionableComponentOfTextContainer {
    private static final long serialVersionUID = 6660669391366566458L;

    public PositionableComponentOfCardinality(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void move(double dx, double dy) {
        // A plain offset with no clamping to the parent's bounds. For example, (10, 5) moved by
        // (3, -2) ends at (13, 3).
        kompositum.setPosition(kompositum.getX() + dx, kompositum.getY() + dy);
    }

    @Override
    public void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        // The enclosure sets are not used, so the fast move and the normal move behave the same.
        move(dx, dy);
    }
}
