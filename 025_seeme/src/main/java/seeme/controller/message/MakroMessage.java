package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.commons.model.IModel;

/**
 * Combines several recorded messages into one step of the tape. Executing or replaying the makro
 * executes or replays its messages in order.
 */
public class MakroMessage extends Message {

	private static final long serialVersionUID = -2204311960342337514L;

	private Vector<Message> messages = new Vector<Message>();

	public MakroMessage() {
		setDescription(getResourceGrabber().getText("makro"));
	}

	/**
	 * Appends a message to the makro.
	 */
	public void addMessage(Message message) {
		messages.add(message);
	}

	/**
	 * @return the messages of the makro, in order
	 */
	public List<Message> getAllMessages() {
		return messages;
	}

	/**
	 * Sets the model of the makro and of all its messages.
	 */
	@Override
	public void setModel(IModel m) {
		super.setModel(m);
		for (Message message : messages) {
			message.setModel(m);
		}
	}

	/**
	 * Executes all messages; true if every one of them executed.
	 */
	@Override
	public boolean execute() {
		boolean ret = true;
		for (Message message : messages) {
			// Uses &= rather than &&, so every message still runs after one fails. The result is
			// false if any of them failed.
			ret &= message.execute();
		}
		return ret;
	}

	@Override
	public void replay() {
		for (Message message : messages) {
			// Each message gets the makro's current model before it replays, because it resolves
			// its elements by ID against that model.
			message.setModel(model);
			message.replay();
		}
	}

	@Override
	public void markEffectedElementsAsNormal() {
		for (Message message : messages) {
			message.markEffectedElementsAsNormal();
		}
	}
}
