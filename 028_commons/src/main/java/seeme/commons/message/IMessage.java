package seeme.commons.message;

import seeme.commons.model.IModel;

/**
 * A change of a model as a command: the message controller executes it, records it for undo and
 * replay, and tells its listeners.
 */
public interface IMessage {

	/**
	 * Carries out the change.
	 *
	 * @return whether the change was carried out
	 */
	boolean execute();

	/**
	 * @param flag true if the message is to be processed at once, false if it waits for more
	 *            input or other messages
	 */
	void setFinished(boolean flag);

	/**
	 * @return whether the message is to be processed at once
	 */
	boolean isFinished();

	/**
	 * @return the model the message changes
	 */
	IModel getModel();

	/**
	 * @param m the model the message changes
	 */
	void setModel(IModel m);

	/**
	 * @return the description shown in the history of changes
	 */
	String getDescription();

	/**
	 * @param state whether the message is recorded in the history
	 */
	void setShallBeRecorded(boolean state);

	/**
	 * @return whether the message is recorded in the history
	 */
	boolean shallBeRecorded();

}
