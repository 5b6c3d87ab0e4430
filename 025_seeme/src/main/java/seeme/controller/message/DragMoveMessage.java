package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;

/**
 * Tells the listeners of the message controller that the selected elements are being dragged to a
 * point. The drag tracker moves the elements itself; a listener that aligns them instead (e.g. to
 * a layout) reports this with {@link #setWasAligned(boolean)}, and the tracker then leaves them
 * where they are. Only the final position of a drag is recorded, so this message is not.
 */
public class DragMoveMessage extends Message {

	private static final long serialVersionUID = 6339014315751990385L;

	private Vector<Element> elements;

	private double x;

	private double y;

	private boolean wasAligned;

	/**
	 * @param elements the dragged elements
	 * @param x the x coordinate the drag reached
	 * @param y the y coordinate the drag reached
	 */
	public DragMoveMessage(List<Element> elements, double x, double y) {
		// Copied, so the dragged elements stay fixed for this step even if the caller's list
		// changes.
		this.elements = new Vector<Element>(elements);
		this.x = x;
		this.y = y;
		setShallBeRecorded(false);
		setDescription(getResourceGrabber().getText("moveEl"));
	}

	/**
	 * Resets the alignment flag for this step of the drag; the listeners hear of it afterwards.
	 */
	@Override
	public boolean execute() {
		// Reset before the controller calls onMessage, so a flag set in an earlier step does not
		// carry over to this one.
		wasAligned = false;
		return true;
	}

	public List<Element> getElements() {
		return elements;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	/**
	 * @return whether a listener aligned the dragged elements in this step
	 */
	public boolean isWasAligned() {
		return wasAligned;
	}

	/**
	 * Called by a listener that aligned the dragged elements itself.
	 */
	public void setWasAligned(boolean wasAligned) {
		// A listener that placed the elements itself sets this to true, so the drag tracker does
		// not move them as well.
		this.wasAligned = wasAligned;
	}
}
