/*
 * Session kind of brainstorming object that holds topics looked up by id. Observers are told when
 * a topic is added or removed.
 */
package tordalor.brainstorming;

import java.util.List;

import seeme.brainstorming.BrainstormingSession;

public interface SeeMeBrainstormingSession extends SeeMeBrainstormingObject<BrainstormingSession>  {
	
	public interface SessionObserver {
		
		void onTopicAdded(SeeMeBrainstormingTopic topic);
		
		void onTopicRemoved(SeeMeBrainstormingTopic topic);
		
	}

	/**
	 * The wildcard element type lets callers read topics but not add them through this list.
	 */
	List<? extends SeeMeBrainstormingTopic> getTopics();

	SeeMeBrainstormingTopic getTopic(String topicId);

	void registerSessionObserver(SessionObserver observer);

	void unregisterSessionObserver(SessionObserver observer);
	
}
