// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming;

/**
 * A card a participant wrote for a topic: its text, its type (an element type of the editor such
 * as ROLE, ACTIVITY or ENTITY) and the comment written on it during a review.
 */
public class BrainstormingCard extends BrainstormingObject {

    private String topic;
    private String text;
    private String cardType;
    private String commentText;

    /**
     * @return the id of the topic the card belongs to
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

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }
}
