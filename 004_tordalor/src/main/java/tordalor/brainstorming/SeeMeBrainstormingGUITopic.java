/*
 * GUI wrapper of one brainstorming topic. It owns prompt and card wrappers, keeps the topic data's
 * prompt and card id lists in step with them, and tells registered TopicObservers about additions
 * and removals. Each creation method binds the child to this topic's object id before storing it,
 * filling in a missing id and rejecting a foreign one. createCard also registers the card with the
 * parent session, so the session registry holds cards from every topic. update fires property
 * events only when state or text changed.
 */
package tordalor.brainstorming;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.TopicProperty;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.gui.SeeMeModel;

public class SeeMeBrainstormingGUITopic extends SeeMeBrainstormingGUIObjectBase<SeeMeBrainstormingGUITopic, BrainstormingTopic>
		implements SeeMeBrainstormingTopic {

	private final Set<TopicObserver> observers = new LinkedHashSet<>();
	private final SeeMeBrainstormingGUISession session;
	private final Map<String, SeeMeBrainstormingGUIPrompt> prompts = new LinkedHashMap<>();
	private final Map<String, SeeMeBrainstormingGUICard> cards = new LinkedHashMap<>();

	public SeeMeBrainstormingGUITopic(SeeMeBrainstormingGUISession session, BrainstormingTopic topic, SeeMeModel model, Map<String, String> properties) {
		super(topic, model, properties);
		this.session = session;
	}

	public SeeMeBrainstormingGUIPrompt createPrompt(String text, Map<String, String> properties) {
		BrainstormingPrompt data = new BrainstormingPrompt();
		data.setText(text);
		// Fresh data has no topic id; the overload below assigns this topic.
		return createPrompt(data, properties);
	}

	public SeeMeBrainstormingGUIPrompt createPrompt(BrainstormingPrompt prompt, Map<String, String> properties) {
		// A prompt with no topic is adopted; one naming another topic throws before any state
		// changes.
		if (prompt.getTopic() == null) {
			prompt.setTopic(getObjectId());
		}
		if (!getObjectId().equals(prompt.getTopic())) {
			throw new IllegalArgumentException("Prompt does not belong to this topic");
		}
		SeeMeBrainstormingGUIPrompt brainstormingPrompt = new SeeMeBrainstormingGUIPrompt(this, prompt, properties);
		prompts.put(brainstormingPrompt.getObjectId(), brainstormingPrompt);

		BrainstormingTopic data = getData();
		// The id is added once, so re-creating a known prompt keeps one entry in the list but
		// still notifies observers again.
		if (!data.getPrompts().contains(brainstormingPrompt.getObjectId())) {
			data.getPrompts().add(brainstormingPrompt.getObjectId());
		}
		setData(data);
		for (TopicObserver listener : observers) {
			listener.onPromptAdded(brainstormingPrompt);
		}

		return brainstormingPrompt;
	}

	@Override
	public void registerTopicObserver(TopicObserver listener) {
		observers.add(listener);
	}

	@Override
	public void unregisterTopicObserver(TopicObserver listener) {
		observers.remove(listener);
	}

	public void removePrompt(String id) {
		// The id must name a prompt of this topic: otherwise getPrompt returns null and the
		// overload throws NullPointerException.
		removePrompt(getPrompt(id));
	}

	public void removePrompt(SeeMeBrainstormingGUIPrompt brainstormingPrompt) {
		prompts.remove(brainstormingPrompt.getObjectId());
		BrainstormingTopic data = getData();
		data.getPrompts().remove(brainstormingPrompt.getObjectId());
		setData(data);
		for (TopicObserver observer : observers) {
			observer.onPromptRemoved(brainstormingPrompt);
		}
	}

	@Override
	public SeeMeBrainstormingGUIPrompt getPrompt(String id) {
		return prompts.get(id);
	}

	@Override
	public List<SeeMeBrainstormingGUIPrompt> getPrompts() {
		return ImmutableList.copyOf(prompts.values());
	}

	public boolean hasPrompt(String promptId) {
		return prompts.containsKey(promptId);
	}

	public SeeMeBrainstormingGUISession getSession() {
		return session;
	}

	@Override
	public List<SeeMeBrainstormingGUICard> getCards() {
		return ImmutableList.copyOf(cards.values());
	}

	public void accept(SeeMeBrainstormingVisitor visitor) {
		// The visit goes to the topic first, then to its cards, then to its prompts, each in
		// insertion order.
		visitor.visit(this);
		for (SeeMeBrainstormingGUICard card : cards.values()) {
			card.accept(visitor);
		}
		for (SeeMeBrainstormingGUIPrompt prompt : prompts.values()) {
			prompt.accept(visitor);
		}
	}

	@Override
	public void update(BrainstormingTopic newTopic) {
		if (newTopic == null) {
			return;
		}
		List<BrainstormingPropertyChangeEvent> propertyEvents = new LinkedList<>();
		BrainstormingTopic topic = getData();
		if (topic.getState() != newTopic.getState()) {
			propertyEvents.add(stateChanged(topic.getState(), newTopic.getState()));
		}
		if (different(topic.getText(), newTopic.getText())) {
			propertyEvents.add(textChanged(topic.getText(), newTopic.getText()));
		}

		// When nothing tracked changed, the old data stays, so a topic that differs only in, say,
		// its prompt or card id lists is not stored.
		if (propertyEvents.isEmpty()) {
			return;
		}
		setData(newTopic);
		notifyPropertyListeners(propertyEvents);
	}

	private BrainstormingPropertyChangeEvent stateChanged(BrainstormingTopic.TopicState state, BrainstormingTopic.TopicState newState) {
		return new BrainstormingPropertyChangeEvent(this, TopicProperty.State, state, newState);
	}

	private BrainstormingPropertyChangeEvent textChanged(String text, String newText) {
		return new BrainstormingPropertyChangeEvent(this, TopicProperty.Text, text, newText);
	}

	public SeeMeBrainstormingGUICard createCard(BrainstormingCard data, Map<String, String> properties) {
		// If a card id is already present, the existing wrapper is returned untouched, with no
		// topic check and no observer call.
		if (cards.containsKey(data.getId())) {
			return cards.get(data.getId());
		}
		if (data.getTopic() == null) {
			data.setTopic(getObjectId());
		}
		if (!getObjectId().equals(data.getTopic())) {
			throw new IllegalArgumentException("Card does not belong to this topic");
		}

		SeeMeBrainstormingGUICard card = new SeeMeBrainstormingGUICard(this, data, properties);
		cards.put(card.getObjectId(), card);
		boolean exists = false;
		// This scans the session's snapshot, and addCard runs only for a new id, so the session
		// keeps the wrapper first registered under that id.
		for (SeeMeBrainstormingGUICard c : getSession().getCards()) {
			if (c.getObjectId().equals(card.getObjectId())) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			getSession().addCard(card);
		}
		BrainstormingTopic topic = getData();
		if (!topic.getCards().contains(card.getObjectId())) {
			topic.getCards().add(card.getObjectId());
		}
		// The data is written back before observers run, so they see the card id in the topic
		// data.
		setData(topic);
		for (TopicObserver observer : observers) {
			observer.onCardAdded(card);
		}
		return card;
	}

	@Override
	public SeeMeBrainstormingGUICard getCard(String id) {
		return cards.get(id);
	}

	@Override
	protected BrainstormingTopic copy(BrainstormingTopic data) {
		return BrainstormingUtils.copy(data);
	}
}
