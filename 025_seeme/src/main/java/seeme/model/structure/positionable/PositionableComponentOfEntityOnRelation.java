package seeme.model.structure.positionable;

import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;

/**
 * Movement of an entity on a relation: it is resized like a basic element, but moved to the
 * given point (not by it), centred on it, and then bound to the relation at the nearest place of
 * the line; where the relation does not pass through it, it goes back to its old place.
 */
public class PositionableComponentOfEntityOnRelation extends PositionableComponentOfBasicTyp {
    private static final long serialVersionUID = 4851313402935574286L;

    public PositionableComponentOfEntityOnRelation(Element kompositum) {
        super(kompositum);
    }

    /** Centres the element on (x, y). */
    @Override
    public void move(double x, double y) {
        // (x, y) is the new centre, not an offset. A 20 by 10 element at (100, 50) gets its corner
        // at (90, 45).
        kompositum.setPosition(x - kompositum.getWidth() / 2, y - kompositum.getHeight() / 2);
        ElementOnRelation eor = (ElementOnRelation) kompositum;
        // False means no base point on the relation was found, so the previous base point is
        // restored.
        if (!eor.calcBasePointPosition()) {
            eor.restoreBasePointPosition();
        }
    }

    @Override
    public void moveFast(double x, double y, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        move(x, y);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        // Always movable, because move itself falls back to the previous base point.
        return true;
    }

    /** It stays on its relation when shown again. */
    @Override
    public void newPositionAfterShowstep() {
    }
}
