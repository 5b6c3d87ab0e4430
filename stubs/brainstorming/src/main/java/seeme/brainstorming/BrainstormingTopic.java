// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic of a session: its text, state and the ids of its prompts and cards.
 */
public class BrainstormingTopic extends BrainstormingObject {

    /**
     * Cards are added to ACTIVE topics only.
     */
    public enum TopicState {
        ACTIVE, CLOSED
    }

    private String session;
    private String text;
    private TopicState state = TopicState.ACTIVE;
    private List<String> prompts = new ArrayList<>();
    private List<String> cards = new ArrayList<>();

    /**
     * @return the id of the session the topic belongs to
     */
    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TopicState getState() {
        return state;
    }

    public void setState(TopicState state) {
        this.state = state;
    }

    /**
     * @return the ids of the topic's prompts; the list itself, so it can be changed
     */
    public List<String> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<String> prompts) {
        this.prompts = prompts;
    }

    /**
     * @return the ids of the topic's cards; the list itself, so it can be changed
     */
    public List<String> getCards() {
        return cards;
    }

    public void setCards(List<String> cards) {
        this.cards = cards;
    }
}
