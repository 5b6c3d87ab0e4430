/*
 * Editor-facing brainstorming operations: creating topics, brain tables, prompts and cards, and
 * managing session state and brain-table controllers. It also hands out the editor session and the
 * handler for external messages. Sync code reads the model through getEditorBrainstormingSession
 * and routes incoming messages through getExternalMessageHandler.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingSession;
import seeme.model.structure.Element;

import tordalor.brainstorming.sync.ExternalMessageHandler;

public interface SeeMeBrainstormingService {
	
	ExternalMessageHandler getExternalMessageHandler();
	
	SeeMeBrainstormingPrompt getPrompt(String promptId);
	
	void convertBrainTableToElement(String cardId, String topicId);
	
	void editTopic(String topicId);
	
	/**
	 * Declares both checked exceptions, as createTopic does, so callers must handle an existing
	 * topic and a rejected target element.
	 */
	void createBrainTableOnElement(Element element) throws BrainstormingTopicAlreadyExistsException, InvalidBrainstormingTopicTargetElementException;

	void createTopic() throws BrainstormingTopicAlreadyExistsException, InvalidBrainstormingTopicTargetElementException;
	
	void createBrainTable(Rectangle2D bounds);
	
	boolean isValidTopicTargetElement(Element element);

	SeeMeBrainstormingCard getCardForElement(Element element);
	
	/**
	 * MessageReceiverBase calls this in its constructor and on every attach, detach and publish.
	 * It must therefore return a session whenever a receiver is in use.
	 */
	SeeMeBrainstormingSession getEditorBrainstormingSession();
	
	void setSessionState(BrainstormingSession.SessionState state);

	BrainstormingSession.SessionState getSessionState();
	
	void updateSessionState();
	
	void removeBrainTableController(String brainTableId);
	
	void removeBrainTableControllerNoFeedback(String brainTableId);
	
	SeeMeBrainstormingPrompt createPrompt(String promptId, String text);
	
	void removePrompt(String promptId);

	void setReviewedCard(String cardId);

	void createCard(BrainstormingCard card);
	
}
