/*
 * Positioning for an element that sits on a relation: it can always be moved but never resized,
 * and the resize, show-step and autosize calls do nothing. A move hands the given values to the
 * element as its new coordinates. The element then recomputes its base point on the relation, and
 * the previous base point is restored if that fails.
 */
package seeme.model.structure.positionable;

import java.util.Set;

import org.apache.log4j.Logger;

import seeme.commons.canvas.IGridConfiguration;
import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.Kompositum;

/**
 * Contains the methods how an element on a relation should react
 * if the user wants to move it. The element cannot be resized.
 */
public class PositionableComponentOfElementOnRelation extends Kompositum implements Positionable {
    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfElementOnRelation.class);
    private static final long serialVersionUID = -1421709568119859669L;

    public PositionableComponentOfElementOnRelation(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void move(double dx, double dy) {
        LOGGER.debug("MOVE.ELEMENTONRELATION");
        
        // The arguments are stored directly as the new x and y, not added to the current position.
        this.getKompositum().setX(dx);
        this.getKompositum().setY(dy);

        // nur wenn es nicht klappt
        if (!((ElementOnRelation) this.getKompositum()).calcBasePointPosition()) {
            ((ElementOnRelation) this.getKompositum()).restoreBasePointPosition();
        }
    }

    @Override
    public void moveFast(double dx, double dy, Set<Element> selectedRefEncl, Set<Element> notSelectedRefEncl) {
        // The two sets are not used.
        this.move(dx, dy);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        return true;
    }

    @Override
    public void resize(double x, double y, int anchorNumber) {
        // nothing
    }

    @Override
    public void resizeAsExpected(double x, double y, int anchorNumber) {
        // nothing
    }

    /**
     * All three resize checks answer false, so these checks refuse every resize request for this
     * element.
     */
    @Override
    public boolean isResizeable(double x, double y, int anchorNumber) {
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

    @Override
    public void newPositionAfterShowstep() {
        //nothing
    }

    @Override
    public boolean isPlainElement() {
        return false;
    }

    @Override
    public void autosizeNow(IGridConfiguration aGridController) {
        // nothing
    }

}
