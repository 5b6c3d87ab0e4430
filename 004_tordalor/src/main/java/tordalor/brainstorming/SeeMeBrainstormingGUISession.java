/*
 * Root GUI wrapper of a brainstorming session. It owns the topic wrappers and a session-wide card
 * registry, keeps the session data's list of topic ids in step with the topic map, and tells
 * registered SessionObservers when topics are added or removed. Topics are built here so each is
 * bound to this session's object id, while cards arrive through addCard, which
 * SeeMeBrainstormingGUITopic.createCard calls. update diffs incoming data on state and reviewed
 * card.
 */
package tordalor.brainstorming;

import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.SessionProperty;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.gui.SeeMeModel;

public class SeeMeBrainstormingGUISession extends SeeMeBrainstormingGUIObjectBase<SeeMeBrainstormingGUISession, BrainstormingSession> implements SeeMeBrainstormingSession {

	private final Set<SessionObserver> observers = new LinkedHashSet<>();
	/**
	 * Keyed by object id in insertion order, which getTopics and accept follow; a second topic
	 * with the same id replaces the first.
	 */
	private final Map<String, SeeMeBrainstormingGUITopic> topics = new LinkedHashMap<>();
	private final Map<String, SeeMeBrainstormingGUICard> cards = new LinkedHashMap<>();

	public SeeMeBrainstormingGUISession(BrainstormingSession session) {
		// A session has no parent model and no properties, so both are null.
		super(session, null, null);
	}

	@Override
	public void registerSessionObserver(SessionObserver listener) {
		observers.add(listener);
	}

	public void unregisterSessionObserver(SessionObserver listener) {
		observers.remove(listener);
	}

	public SeeMeBrainstormingGUITopic createTopic(SeeMeModel model, String text, Map<String, String> properties) {
		BrainstormingTopic td = new BrainstormingTopic();
		td.setText(text);
		return createTopic(model, td, properties);
	}

	public SeeMeBrainstormingGUITopic createTopic(SeeMeModel model, BrainstormingTopic data, Map<String, String> properties) {
		// A topic with no session is adopted; one naming another session is rejected before
		// anything changes.
		if (data.getSession() == null) {
			data.setSession(getObjectId());
		}
		if (!getObjectId().equals(data.getSession())) {
			throw new IllegalArgumentException("Topic does not belong to this session");
		}
		SeeMeBrainstormingGUITopic topic = new SeeMeBrainstormingGUITopic(this, data, model, properties);
		topics.put(topic.getObjectId(), topic);

		BrainstormingSession session = getData();
		// The id is added only once, so re-creating a known topic leaves one entry in the list,
		// while observers are still notified again.
		if (!session.getTopics().contains(topic.getObjectId())) {
			session.getTopics().add(topic.getObjectId());
		}
		// The data is written back before observers run, so they see the updated topic list.
		setData(session);
		for (SessionObserver listener : observers) {
			listener.onTopicAdded(topic);
		}
		return topic;
	}

	/**
	 * Removes the topic from the map and the id list and notifies observers even when the topic
	 * was not present.
	 */
	public void removeTopic(SeeMeBrainstormingGUITopic topic) {
		topics.remove(topic.getObjectId());
		BrainstormingSession data = getData();
		data.getTopics().remove(topic.getObjectId());
		setData(data);
		for (SessionObserver listener : observers) {
			listener.onTopicRemoved(topic);
		}
	}

	@Override
	public List<SeeMeBrainstormingGUITopic> getTopics() {
		return ImmutableList.copyOf(topics.values());
	}

	public List<SeeMeBrainstormingGUICard> getCards() {
		return ImmutableList.copyOf(cards.values());
	}

	/**
	 * The visit goes to the session first, then to each topic (which visits its own cards and
	 * prompts), then to the session's card registry.
	 */
	public void accept(SeeMeBrainstormingVisitor visitor) {
		visitor.visit(this);
		for (SeeMeBrainstormingGUITopic brainstormingTopic : topics.values()) {
			brainstormingTopic.accept(visitor);
		}
		for (SeeMeBrainstormingGUICard card : cards.values()) {
			card.accept(visitor);
		}
	}

	@Override
	public void update(BrainstormingSession session) {
		if (session == null) {
			return;
		}
		List<BrainstormingPropertyChangeEvent> propertyEvents = new LinkedList<>();
		BrainstormingSession data = getData();
		if (data.getState() != session.getState()) {
			propertyEvents.add(stateChanged(data.getState(), session.getState()));
		}
		// Objects.equals allows a null reviewed card id on either side; state is compared by
		// reference.
		if (!Objects.equals(session.getReviewedCardId(), data.getReviewedCardId())) {
			propertyEvents.add(reviewedCardChange(data.getReviewedCardId(), session.getReviewedCardId()));
		}

		// Unlike the topic and prompt updates, the new data is stored even when no event was
		// built, and notifyPropertyListeners is then called with an empty list.
		setData(session);
		notifyPropertyListeners(propertyEvents);
	}

	private BrainstormingPropertyChangeEvent reviewedCardChange(String oldValue, String newValue) {
		return new BrainstormingPropertyChangeEvent(this, SessionProperty.ReviewedCard, oldValue, newValue);
	}

	private BrainstormingPropertyChangeEvent stateChanged(BrainstormingSession.SessionState old, BrainstormingSession.SessionState brainstormingState) {
		return new BrainstormingPropertyChangeEvent(this, SessionProperty.SessionState, old, brainstormingState);
	}

	@Override
	public SeeMeBrainstormingGUITopic getTopic(String id) {
		return topics.get(id);
	}

	@Override
	protected BrainstormingSession copy(BrainstormingSession data) {
		return BrainstormingUtils.copy(data);
	}

	/**
	 * Replaces any card with the same object id, without touching the session data or notifying
	 * observers.
	 */
	public void addCard(SeeMeBrainstormingGUICard card) {
		cards.put(card.getObjectId(), card);
	}
}
