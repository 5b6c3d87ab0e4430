// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.util;

import java.util.ArrayList;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.BaseBrainstormingResult;

/**
 * Copies of brainstorming data objects (with their own id lists) and checks of results.
 */
public final class BrainstormingUtils {

    private BrainstormingUtils() {
    }

    public static BrainstormingSession copy(BrainstormingSession session) {
        BrainstormingSession copy = new BrainstormingSession();
        copy.setId(session.getId());
        copy.setName(session.getName());
        copy.setState(session.getState());
        copy.setReviewedCardId(session.getReviewedCardId());
        copy.setTopics(new ArrayList<>(session.getTopics()));
        return copy;
    }

    public static BrainstormingTopic copy(BrainstormingTopic topic) {
        BrainstormingTopic copy = new BrainstormingTopic();
        copy.setId(topic.getId());
        copy.setSession(topic.getSession());
        copy.setText(topic.getText());
        copy.setState(topic.getState());
        copy.setPrompts(new ArrayList<>(topic.getPrompts()));
        copy.setCards(new ArrayList<>(topic.getCards()));
        return copy;
    }

    public static BrainstormingPrompt copy(BrainstormingPrompt prompt) {
        BrainstormingPrompt copy = new BrainstormingPrompt();
        copy.setId(prompt.getId());
        copy.setTopic(prompt.getTopic());
        copy.setText(prompt.getText());
        return copy;
    }

    public static BrainstormingCard copy(BrainstormingCard card) {
        BrainstormingCard copy = new BrainstormingCard();
        copy.setId(card.getId());
        copy.setTopic(card.getTopic());
        copy.setText(card.getText());
        copy.setCardType(card.getCardType());
        copy.setCommentText(card.getCommentText());
        return copy;
    }

    /**
     * @return true if there is no result or it reports faults
     */
    public static boolean hasFaults(BaseBrainstormingResult result) {
        return result == null || !result.getFaults().isEmpty();
    }
}
