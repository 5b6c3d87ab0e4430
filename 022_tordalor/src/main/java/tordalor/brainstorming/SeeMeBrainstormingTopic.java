/*
 * Topic kind of brainstorming object that holds prompts and cards. Observers are notified when a
 * prompt is added or removed and when a card is added.
 */
package tordalor.brainstorming;

import java.util.List;

import seeme.brainstorming.BrainstormingTopic;

public interface SeeMeBrainstormingTopic extends SeeMeBrainstormingObject<BrainstormingTopic> {
	
	public interface TopicObserver {
		
		void onPromptRemoved(SeeMeBrainstormingPrompt prompt);
		
		void onPromptAdded(SeeMeBrainstormingPrompt prompt);

		/**
		 * There is no card-removal callback, so observers only learn of cards appearing.
		 */
		void onCardAdded(SeeMeBrainstormingCard card);
		
	}

	SeeMeBrainstormingPrompt getPrompt(String promptId);
	
	List<? extends SeeMeBrainstormingPrompt> getPrompts();
	
	SeeMeBrainstormingCard getCard(String cardElementId);
	
	List<? extends SeeMeBrainstormingCard> getCards();

	void registerTopicObserver(TopicObserver observer);

	void unregisterTopicObserver(TopicObserver observer);
}
