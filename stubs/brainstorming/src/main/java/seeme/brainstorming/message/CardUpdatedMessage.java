// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import seeme.brainstorming.BrainstormingCard;

/**
 * A card's data changed, e.g. a participant commented on it during a review.
 */
public class CardUpdatedMessage extends BrainstormingMessage {

    private BrainstormingCard card;

    public BrainstormingCard getCard() {
        return card;
    }

    public void setCard(BrainstormingCard card) {
        this.card = card;
    }
}
