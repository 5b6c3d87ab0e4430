package seeme.controller.message;

/**
 * Tells the listeners of the message controller that a drag of elements has ended. The final
 * positions are recorded by the messages that set them, so this message is not recorded.
 */
public class DragEndMessage extends Message {

	private static final long serialVersionUID = -1083460541787366474L;

	public DragEndMessage() {
		// Not recorded, because the final positions are recorded by the messages that set them.
		setShallBeRecorded(false);
		setDescription(getResourceGrabber().getText("moveEl"));
	}

	/**
	 * Changes nothing itself; it exists for the listeners.
	 */
	@Override
	public boolean execute() {
		// Returns true, so the controller calls onMessage for the listeners.
		return true;
	}
}
