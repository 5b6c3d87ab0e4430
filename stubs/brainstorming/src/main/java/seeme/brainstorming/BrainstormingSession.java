// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming;

import java.util.ArrayList;
import java.util.List;

/**
 * A brainstorming session: its name, state, the card under review and the ids of its topics.
 */
public class BrainstormingSession extends BrainstormingObject {

    /**
     * ACTIVE: participants add cards; PAUSED: they add none; REVIEW: they comment on the reviewed
     * card.
     */
    public enum SessionState {
        ACTIVE, PAUSED, REVIEW
    }

    private String name;
    private SessionState state = SessionState.ACTIVE;
    private String reviewedCardId;
    private List<String> topics = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SessionState getState() {
        return state;
    }

    public void setState(SessionState state) {
        this.state = state;
    }

    public String getReviewedCardId() {
        return reviewedCardId;
    }

    public void setReviewedCardId(String reviewedCardId) {
        this.reviewedCardId = reviewedCardId;
    }

    /**
     * @return the ids of the session's topics, in order; the list itself, so it can be changed
     */
    public List<String> getTopics() {
        return topics;
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
    }
}
