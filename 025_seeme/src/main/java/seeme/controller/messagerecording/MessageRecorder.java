package seeme.controller.messagerecording;

import seeme.commons.message.IMessage;
import seeme.commons.model.message.IMessageRecorder;
import seeme.commons.model.message.IRecordedMessages;

/**
 * Records the messages a model's message controller executes on the model's tape, except those
 * that shall not be recorded.
 */
public class MessageRecorder implements IMessageRecorder {

	/** The modus of a recorder that records every executed message. */
	public static final int MODUS_RECORD = 0;

	private final RecordedMessages tape;

	/**
	 * @param aTape the tape the messages are recorded on
	 */
	public MessageRecorder(RecordedMessages aTape) {
		// The field is final, so the recorder writes to this tape for its whole lifetime.
		tape = aTape;
	}

	/** Only executed messages are recorded (see {@link #onMessage(IMessage)}). */
	@Override
	public void beforeMessage(IMessage message) {
	}

	/** Appends the executed message to the tape. */
	@Override
	public void onMessage(IMessage message) {
		// Messages that opt out are dropped here, so the tape only holds messages that want to be
		// recorded.
		if (message.shallBeRecorded()) {
			tape.addMessage(message);
		}
	}

	@Override
	public int getCurrentIndex() {
		// The index belongs to the tape; the recorder keeps none of its own.
		return tape.getCurrentIndex();
	}

	/**
	 * Combines the recorded messages from the first to the last index (both included) into one
	 * makro with the description. The tape keeps no state of its own per makro, so the stateless
	 * flag changes nothing here.
	 */
	@Override
	public void createMakroWithDescription(int aFirstIndex, int aLastIndex, String description, boolean stateless) {
		tape.createMakro(aFirstIndex, aLastIndex, description);
	}

	@Override
	public IRecordedMessages getTape() {
		return tape;
	}

	/** Removes the last recorded message, if any. */
	@Override
	public void deleteLastMessage() {
		// Guarded, so on an empty tape nothing happens and no last index is asked for.
		if (!tape.isEmpty()) {
			tape.removeMessage(tape.getLastIndex());
		}
	}

	/** @return {@link #MODUS_RECORD}: this recorder records every executed message */
	@Override
	public int getModus() {
		return MODUS_RECORD;
	}
}
