package seeme.canvas.event;

import java.util.EventListener;

/**
 * Is told when the controller switches to another tracker.
 */
public interface TrackerListener extends EventListener {

	/**
	 * @param aTracker the tracker that is current now
	 */
	void trackerChanged(Tracker aTracker);
}
