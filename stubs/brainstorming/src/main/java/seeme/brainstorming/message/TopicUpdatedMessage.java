// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import seeme.brainstorming.BrainstormingTopic;

/**
 * A topic's data (text, state) changed.
 */
public class TopicUpdatedMessage extends BrainstormingMessage {

    private BrainstormingTopic topic;

    public BrainstormingTopic getTopic() {
        return topic;
    }

    public void setTopic(BrainstormingTopic topic) {
        this.topic = topic;
    }
}
