// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A change made by one party of a session (an editor instance or a participant), stamped with the
 * instance that made it, the session and the time it was made.
 */
@XmlSeeAlso({ SessionUpdatedMessage.class, TopicCreatedMessage.class, TopicUpdatedMessage.class,
        TopicDeletedMessage.class, PromptCreatedMessage.class, PromptUpdatedMessage.class,
        PromptDeletedMessage.class, CardCreatedMessage.class, CardUpdatedMessage.class })
public abstract class BrainstormingMessage {

    private String instance;
    private String sessionId;
    private long timestamp;

    /**
     * @return the id of the instance that made the change
     */
    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return when the change was made, in milliseconds since 1970
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
