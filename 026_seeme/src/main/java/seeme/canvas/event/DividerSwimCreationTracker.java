package seeme.canvas.event;

import java.awt.geom.Rectangle2D;

/**
 * Draws a swimlane: a rectangle spanned by a drag, a horizontal lane if it is wider than high,
 * else a vertical one.
 */
public class DividerSwimCreationTracker extends DividerAreaCreationTracker {

    DividerSwimCreationTracker(Controller aController) {
        super(aController);
    }

    /**
     * @return 2 (horizontal swimlane) or 3 (vertical swimlane)
     */
    @Override
    protected int getDividerType(Rectangle2D aRect) {
        // A square counts as horizontal.
        return aRect.getWidth() >= aRect.getHeight() ? 2 : 3;
    }
}
