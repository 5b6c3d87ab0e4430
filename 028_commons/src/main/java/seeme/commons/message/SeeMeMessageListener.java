package seeme.commons.message;

import java.util.EventListener;

/**
 * Is told of every message a message controller processes, before and after it is executed.
 */
public interface SeeMeMessageListener extends EventListener {

	/**
	 * Called before the message is executed.
	 *
	 * @param message the message
	 */
	void beforeMessage(IMessage message);

	/**
	 * Called after the message has been executed.
	 *
	 * @param message the message
	 */
	void onMessage(IMessage message);

}
