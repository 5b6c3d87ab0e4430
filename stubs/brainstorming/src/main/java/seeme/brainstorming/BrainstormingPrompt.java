// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming;

/**
 * A prompt: a question or hint shown to the participants under a topic.
 */
public class BrainstormingPrompt extends BrainstormingObject {

    private String topic;
    private String text;

    /**
     * @return the id of the topic the prompt belongs to
     */
    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
