/*
 * Yields the next position for a card of a given size.
 */
package tordalor.brainstorming;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public interface CardPositionSearchStrategy {
    Point2D getNextCardPosition(Dimension2D cardSize);
}
