/*
 * Card area controller that also exposes a card stack, its bounds and an area refresh.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;
import java.util.Stack;

public interface ICardStackAreaController extends ICardAreaController {
    Stack<? extends SeeMeBrainstormingCard> getCardStack();
    Rectangle2D getCardStackBounds();

    void updateCardArea();
}
