package seeme.canvas.event;

/**
 * The tracker of the null tool: it takes the mouse events of the canvas and does nothing with
 * them, so nothing on the canvas can be changed while it is current.
 */
public class NullTracker extends Tracker {

	/**
	 * Overrides nothing; all its behaviour is Tracker's.
	 */
	public NullTracker(Controller aController) {
		super(aController);
	}
}
