package tordalor.brainstorming.controller;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

/**
 * Base of the card controller helpers.
 */
public abstract class CardControllerHelperBase implements ICardControllerHelper {

    /**
     * A table on the canvas has no target element.
     */
    @Override
    public Element getTargetElement() {
        return null;
    }

    /**
     * @return the given bounds without the card stack bounds (the bounds alone if there is no stack)
     */
    protected Shape removeCardStackBounds(Rectangle2D bounds, Rectangle2D cardStackBounds) {
        // Subtracting the stack can leave a non-rectangular region, which is why the result is a
        // Shape and not a Rectangle2D.
        Area area = new Area(bounds);
        if (cardStackBounds != null) {
            area.subtract(new Area(cardStackBounds));
        }
        return area;
    }
}
