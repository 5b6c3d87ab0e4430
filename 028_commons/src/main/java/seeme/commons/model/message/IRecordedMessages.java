package seeme.commons.model.message;

import seeme.commons.message.IMessage;

/**
 * Indexed tape of recorded messages. getLastIndex gives the upper bound for getMessage.
 */
public interface IRecordedMessages {

	/**
	 * Returns the message at the given index.
	 *
	 * @param i
	 */
	IMessage getMessage(int i);

	/**
	 * Returns the index of the last recorded message.
	 *
	 * @return
	 */
	int getLastIndex();

}
