package seeme.commons.model.message;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;

/**
 * Routes messages to listeners. process handles a new message, while replayMessage runs again one
 * that was recorded before.
 */
public interface IMessageController {

	/**
	 * removes {@link SeeMeMessageListener}.
	 */
	void removeListener(SeeMeMessageListener aListener);

	/**
	 * adds {@link SeeMeMessageListener}.
	 */
	void addListener(SeeMeMessageListener aListener);

	/**
	 * Replay the given message.
	 */
	void replayMessage(IMessage aMessage);

	/**
	 * Sends a new message to its controller.
	 */
	void process(IMessage message);

}
