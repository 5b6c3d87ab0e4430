package seeme.controller.messagerecording;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.commons.model.message.IRecordedMessages;
import seeme.controller.message.HighlightElementsMessage;
import seeme.controller.message.MakroMessage;
import seeme.controller.message.Message;
import seeme.controller.message.SetScreenPositionAndZoomMessage;
import seeme.controller.message.TextCommentMessage;
import seeme.model.message.TapeListener;

/**
 * Stores messages in a Hashtable keyed by position; keys 0..lastIndex are kept contiguous, so
 * every structural change rebuilds the tail by re-appending.
 */
public class RecordedMessages implements Serializable, IRecordedMessages {

	private static final long serialVersionUID = -1415640026340820814L;

	private static final Logger LOGGER = Logger
			.getLogger(RecordedMessages.class);

	// Recorded Messages
	private Hashtable<Integer, Message> messages;

	/**
	 * Index of the selected message; -1 means none is selected.
	 */
	private int currentIndex = -1;

	/**
	 * Highest used key; -1 when empty, so the size is always lastIndex + 1.
	 */
	private int lastIndex = -1;

	// list of TapeListener
	private transient List<TapeListener> listeners;

	/**
	 * Construct empty RecordedMessages
	 */
	public RecordedMessages() {
		messages = new Hashtable<Integer, Message>();
		listeners = new ArrayList<TapeListener>();
	}

	/**
	 * Returns null for an index with no stored message.
	 */
	public IMessage getMessage(int index) {
		Message rm = messages.get(index);
		return rm;
	}

	/**
	 * Adds message to the RecordedMessages and notifies listeners
	 * 
	 * @param rm
	 *            Message to be added
	 */
	public void addMessage(IMessage rm) {
		appendMessage(rm);
		fireIntervalAdded(lastIndex, lastIndex);
	}

	/**
	 * Removes a Message from RecordedMessages and notifies listeners
	 * 
	 * @param index
	 *            index of 'removeable' message
	 */
	public void removeMessage(int index) {
		// Removing the tail needs no shifting; otherwise later messages are buffered, removed and
		// re-appended to close the gap.
		if (index == lastIndex) {
			messages.remove(index);
			lastIndex--;
		} else {
			messages.remove(index);
			Vector<IMessage> puffer = new Vector<IMessage>();
			for (int j = index + 1; j <= lastIndex; j++) {
				puffer.add(getMessage(j));
				messages.remove(j);
			}
			// Rewinding lastIndex lets appendMessage refill from the removed slot; e.g. removing 2
			// of 0..5 refills keys 2..4 and ends at lastIndex 4.
			lastIndex = index - 1;
			Iterator<IMessage> pufferelems = puffer.iterator();
			while (pufferelems.hasNext()) {
				appendMessage(pufferelems.next());
			}
		}
		// Selects the message before the removed one, or -1 when index 0 was removed.
		currentIndex = index - 1;

		fireIntervalRemoved(index, index);
		// Every index from the removed slot to the end now holds a different message.
		fireIntervalChanged(index, lastIndex);
	}

	/**
	 * Inserts a new message after the given position of RecordedMessages and
	 * notifies listeners
	 * 
	 * @param index
	 *            Position after which the new Message is inserted
	 * 
	 * @param newMessage
	 *            New Message
	 */
	public void insertMessage(int index, IMessage newMessage) {

		List<IMessage> puffer = new Vector<IMessage>();
		// When the list is empty or index is the tail, the new message is simply appended.
		if (index != lastIndex && !isEmpty()) {
			for (int i = index + 1; i <= lastIndex; i++) {
				puffer.add(getMessage(i));
				messages.remove(i);
			}
			// Truncates to index so the new message lands at index + 1 and the buffered tail
			// follows it.
			lastIndex = index;
		}
		appendMessage(newMessage);
		for (IMessage message : puffer) {
			appendMessage(message);
		}
		currentIndex = index + 1;

		fireIntervalAdded(index + 1, index + 1);
		fireIntervalChanged(index + 1, lastIndex);
	}

	/**
	 * Casts to Message, so only Message subclasses can be stored; the appended message becomes
	 * current.
	 */
	private void appendMessage(IMessage rm) {
		lastIndex++;
		messages.put(lastIndex, (Message) rm);
		currentIndex = lastIndex;
	}

	public int getLastIndex() {
		return lastIndex;
	}

	public int getSize() {
		return lastIndex + 1;
	}

	/**
	 * Returns the index of the current message
	 * 
	 * @return index of current message
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/**
	 * sets the Index of the current message
	 * 
	 * @param index
	 *            index of selected message
	 */
	public void setCurrentIndex(int index) {
		// -1 is accepted to clear the selection; out-of-range values are only logged.
		if (index >= -1 && index <= lastIndex) {
			this.currentIndex = index;
			fireIntervalChanged(-1, -1);

		} else {
			LOGGER.warn("#setCurrentIndex(" + index + ")");
		}
	}

	public boolean isEmpty() {
		return (lastIndex == -1);
	}

	/**
	 * Create a Makro from the recorded messages from startIndex to endIndex
	 * 
	 * @param startIndex
	 *            first message to be combined
	 * @param endIndex
	 *            last message to be combined
	 * @param description
	 *            name of the Makro
	 */
	public void createMakro(int startIndex, int endIndex, String description) {

		// create makro
		MakroMessage mm = new MakroMessage();
		mm.setDescription(description);
		// The range is inclusive; e.g. combining 2..4 moves three messages into one makro at key
		// 2.
		for (int i = startIndex; i <= endIndex; i++) {
			mm.addMessage((Message) getMessage(i));
			messages.remove(i);
		}

		Vector<Message> puffer = new Vector<Message>();
		for (int j = endIndex + 1; j <= lastIndex; j++) {
			puffer.add((Message) getMessage(j));
			messages.remove(j);
		}
		// Rewinds so the makro is appended at startIndex and the later messages shift left by
		// endIndex - startIndex.
		lastIndex = startIndex - 1;

		appendMessage(mm);

		for (Message message : puffer) {
			appendMessage(message);
		}

		currentIndex = startIndex;

		fireIntervalRemoved(startIndex, endIndex);
		fireIntervalAdded(startIndex, startIndex);
		fireIntervalChanged(startIndex, lastIndex);
	}

	/**
	 * Expands a makro to it's subsequent messages
	 * 
	 * @param index
	 *            selected index to be expanded
	 */
	public void expandMakro(int index) {
		// Throws ClassCastException if the message at index is not a makro.
		MakroMessage mm = (MakroMessage) getMessage(index);
		
		List<IMessage> puffer = new Vector<IMessage>();
		if (index != lastIndex) {
			for (int i = index + 1; i <= lastIndex; i++) {
				puffer.add(getMessage(i));
				messages.remove(i);
			}
		}
		messages.remove(index);
		// The makro's key is dropped and its children fill from index onward, followed by the
		// buffered tail.
		lastIndex = index - 1;

		Iterator<Message> mmelems = mm.getAllMessages().iterator();
		while (mmelems.hasNext()) {
			appendMessage(mmelems.next());
		}
		for (IMessage message : puffer) {
			appendMessage(message);
		}

		fireIntervalRemoved(index, index);
		fireIntervalAdded(index, index + mm.getAllMessages().size() - 1);
		fireIntervalChanged(index, lastIndex);
	}

	private void fireIntervalAdded(int startIndex, int endIndex) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TapeListener>();
		}
		for (TapeListener l : this.listeners) {
			l.onIntervalAdded(startIndex, endIndex);
		}
	}

	private void fireIntervalRemoved(int startIndex, int endIndex) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TapeListener>();
		}
		for (TapeListener l : this.listeners) {
			l.onIntervalRemoved(startIndex, endIndex);
		}
	}

	private void fireIntervalChanged(int startIndex, int endIndex) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TapeListener>();
		}
		for (TapeListener l : this.listeners) {
			l.onIntervalChanged(startIndex, endIndex);
		}
	}

	/**
	 * Add TapeListener
	 * 
	 * @param l
	 *            TapeListener to be added
	 */
	public void addListener(TapeListener l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TapeListener>();
		}
		this.listeners.add(l);
	}

	/**
	 * Remove TapeListener
	 * 
	 * @param l
	 *            TapeListener to be removed
	 */
	public void removeListener(TapeListener l) {
		if (this.listeners == null) {
			this.listeners = new ArrayList<TapeListener>();
		}
		this.listeners.remove(l);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[RecordedMessages@");
		sb.append(Integer.toHexString(this.hashCode()));
		sb.append(" currentIndex=");
		sb.append(currentIndex);
		sb.append("; lastIndex=");
		sb.append(lastIndex);
		sb.append("; messages.size=");
		sb.append(messages.size());
		sb.append("]");
		return sb.toString();
	}

	public boolean isIndexOfHighlightMessage(int index) {
		return (getMessage(index) instanceof HighlightElementsMessage);
	}

	public boolean isIndexOfMakroMessage(int index) {
		return (getMessage(index) instanceof MakroMessage);
	}

	public boolean isIndexOfTextCommentMessage(int index) {
		return (getMessage(index) instanceof TextCommentMessage);
	}

	/**
	 * Checks whether the recorded messages start with a
	 * SetScreenPositionAndZoomMessage
	 * 
	 * @return true, if first message is a setPositionMessage or first message is
	 *         a makro and the first message in the makro is a setPositionMessage
	 */
	public boolean startsWithPositionMessage() {

		// An empty tape cannot start with a position message.
		if (isEmpty()){
			return false;
		}
		
		// Checking if first message is a Position Message
		if (getMessage(0) instanceof MakroMessage) {
			return startsWithPositionMessage((MakroMessage) getMessage(0));
		}

		return (getMessage(0) instanceof SetScreenPositionAndZoomMessage);
	}

	/**
	 * Recurses through nested makros, so only the first leaf message decides; an empty makro
	 * yields false.
	 */
	private static boolean startsWithPositionMessage(MakroMessage makro) {

		Iterator<Message> it = makro.getAllMessages().iterator();
		if (!it.hasNext()) {
			return false;
		}
		Message m = it.next();
		if (m instanceof MakroMessage) {
			return startsWithPositionMessage((MakroMessage) m);
		}
		return m instanceof SetScreenPositionAndZoomMessage;
	}

}
