// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import seeme.brainstorming.BrainstormingCard;

/**
 * A participant wrote a card for a topic.
 */
public class CardCreatedMessage extends BrainstormingMessage {

    private BrainstormingCard card;

    public BrainstormingCard getCard() {
        return card;
    }

    public void setCard(BrainstormingCard card) {
        this.card = card;
    }
}
