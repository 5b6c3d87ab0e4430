package seeme.canvas;

import seeme.canvas.event.DocKeyEvent;

/**
 * Receives the keyboard commands of a canvas that are not bound to a tracker.
 */
public interface IInputController {

	/**
	 * Deletes what the key event asks for, usually the selection of the event's model.
	 *
	 * @param aEvent the delete key event of the canvas
	 */
	void delete(DocKeyEvent aEvent);
}
