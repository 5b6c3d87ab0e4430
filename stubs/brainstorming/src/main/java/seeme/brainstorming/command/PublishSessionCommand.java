// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

import java.util.ArrayList;
import java.util.List;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;

/**
 * Publishes a session with all its topics, prompts and cards, so that participants can join it.
 */
public class PublishSessionCommand extends BaseBrainstormingCommand {

    private BrainstormingSession session;
    private List<BrainstormingTopic> topics = new ArrayList<>();
    private List<BrainstormingPrompt> prompts = new ArrayList<>();
    private List<BrainstormingCard> cards = new ArrayList<>();

    public BrainstormingSession getSession() {
        return session;
    }

    public void setSession(BrainstormingSession session) {
        this.session = session;
    }

    public List<BrainstormingTopic> getTopics() {
        return topics;
    }

    public void setTopics(List<BrainstormingTopic> topics) {
        this.topics = topics;
    }

    public List<BrainstormingPrompt> getPrompts() {
        return prompts;
    }

    public void setPrompts(List<BrainstormingPrompt> prompts) {
        this.prompts = prompts;
    }

    public List<BrainstormingCard> getCards() {
        return cards;
    }

    public void setCards(List<BrainstormingCard> cards) {
        this.cards = cards;
    }
}
