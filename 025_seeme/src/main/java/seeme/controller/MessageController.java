package seeme.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.message.IMessageController;
import seeme.controller.message.Message;
import seeme.model.structure.Model;

/**
 * Processes the messages of one model: executes each message on the model, tells the listeners
 * (message recorder, shrink manager, plug-ins) before and after, and keeps the last executed
 * message, whose description names the step for undo.
 */
public class MessageController implements IMessageController {

	private static final Logger LOGGER = Logger.getLogger(MessageController.class);

	private final Model model;

	/** Copied on write, so a listener may add or remove listeners while being told. */
	private final List<SeeMeMessageListener> listeners = new CopyOnWriteArrayList<SeeMeMessageListener>();

	private Message lastMessage;

	/**
	 * @param aModel the model the messages of this controller work on
	 */
	public MessageController(Model aModel) {
		model = aModel;
	}

	@Override
	public void addListener(SeeMeMessageListener aListener) {
		// Duplicates are ignored, so each listener hears of a message only once.
		if (!listeners.contains(aListener)) {
			listeners.add(aListener);
		}
	}

	@Override
	public void removeListener(SeeMeMessageListener aListener) {
		listeners.remove(aListener);
	}

	/**
	 * Executes the message on the model of this controller. Listeners hear of it before, and after
	 * only if it executed; an executed message becomes the last message and the model is marked
	 * as changed.
	 */
	@Override
	public void process(IMessage aMessage) {
		Message message = (Message) aMessage;
		// The model is set before any listener is told, so beforeMessage already sees the message
		// bound to this controller's model.
		message.setModel(model);
		for (SeeMeMessageListener l : listeners) {
			l.beforeMessage(message);
		}
		// A refused message has still reached beforeMessage, but it gets no onMessage, does not
		// become the last message and fires no model change.
		if (!message.execute()) {
			LOGGER.debug("not executed: " + message.getClass().getName());
			return;
		}
		// Set before onMessage, so a listener that calls getLastMessage while being told gets this
		// message.
		lastMessage = message;
		for (SeeMeMessageListener l : listeners) {
			l.onMessage(message);
		}
		model.fireModelChanged();
	}

	/**
	 * Runs a recorded message again on the model of this controller. Listeners are not told, so
	 * the replay is not recorded a second time.
	 */
	@Override
	public void replayMessage(IMessage aMessage) {
		Message message = (Message) aMessage;
		message.setModel(model);
		// A replay leaves the last message as it is.
		message.replay();
		model.fireModelChanged();
	}

	/**
	 * @return the last message this controller executed, or null
	 */
	public Message getLastMessage() {
		return lastMessage;
	}

	/**
	 * @return the model of this controller
	 */
	public Model getModel() {
		return model;
	}
}
