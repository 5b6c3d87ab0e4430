package seeme.commons.model.message;

import seeme.commons.message.SeeMeMessageListener;

/**
 * MessageRecorder records messages.
 */
public interface IMessageRecorder extends SeeMeMessageListener {

	/**
	 * Returns the current index of the messages tape.
	 *
	 * @return
	 */
	int getCurrentIndex();

	/**
	 * Creates a new message macro with a description from the last recorded messages.
	 *
	 * @param waitCallBack
	 * @param messagesCount
	 * @param description
	 * @param stateless
	 */
	void createMakroWithDescription(int waitCallBack, int messagesCount, String description, boolean stateless);

	/**
	 * Returns the tape of recorded messages.
	 *
	 * @return
	 */
	IRecordedMessages getTape();

	/**
	 * Deletes the last message.
	 */
	void deleteLastMessage();

	/**
	 * Returns the recording modus.
	 *
	 * @return
	 */
	int getModus();

}
