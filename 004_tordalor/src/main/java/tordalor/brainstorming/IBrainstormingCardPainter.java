/*
 * Draws one card into a given frame under a transformation, and may throw
 * UnsupportedCardException.
 */
package tordalor.brainstorming;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.tools.Transformation;

public interface IBrainstormingCardPainter {
    void draw(SeeMeBrainstormingCard card, Rectangle2D frame, Graphics2D g2d, Transformation transformation) throws UnsupportedCardException;
}
