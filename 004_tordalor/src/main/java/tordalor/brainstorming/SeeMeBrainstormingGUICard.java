/*
 * Wraps a brainstorming card for the GUI, tied to the topic it belongs to and to that topic's
 * model. Incoming card data replaces the stored copy only when the comment text changed, and then
 * the property listeners hear one CommentText event.
 */
package tordalor.brainstorming;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.command.CardProperty;
import seeme.brainstorming.util.BrainstormingUtils;

public class SeeMeBrainstormingGUICard extends SeeMeBrainstormingGUIObjectBase<SeeMeBrainstormingGUICard, BrainstormingCard> implements SeeMeBrainstormingCard {

    private SeeMeBrainstormingGUITopic topic;

    /**
     * The model is read from the topic, so topic must not be null.
     */
    public SeeMeBrainstormingGUICard(SeeMeBrainstormingGUITopic topic, BrainstormingCard card, Map<String, String> properties) {
        super(card, topic.getModel(), properties);
        this.topic = topic;
    }

    public void accept(SeeMeBrainstormingVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void update(BrainstormingCard data) {
        if(data == null)
            return;
        List<BrainstormingPropertyChangeEvent> events = new LinkedList<>();
        BrainstormingCard current = getData();

        // Only the comment text is compared, so data that differs in other fields but has the same
        // comment text is dropped. Example: stored text "a" and incoming "b" give one event from
        // "a" to "b", and then the data is replaced.
        if(different(current.getCommentText(), data.getCommentText()))
            events.add(commentTextChanged(current.getCommentText(), data.getCommentText()));

        if(events.isEmpty())
            return;

        // Data is stored before listeners run, so a listener that calls getData already sees the
        // new card.
        setData(data);
        notifyPropertyListeners(events);
    }

    private BrainstormingPropertyChangeEvent commentTextChanged(String current, String targetText) {
        return new BrainstormingPropertyChangeEvent(this, CardProperty.CommentText, current, targetText);
    }

    public SeeMeBrainstormingGUITopic getTopic() {
        return topic ;
    }

    @Override
    protected BrainstormingCard copy(BrainstormingCard data) {
        return BrainstormingUtils.copy(data);
    }
}
