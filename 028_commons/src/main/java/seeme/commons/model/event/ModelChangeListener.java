package seeme.commons.model.event;

import java.util.EventListener;

/**
 * ModelChangeListener.
 */
public interface ModelChangeListener extends EventListener {

	/**
	 * modelChanged.
	 *
	 * @param event
	 */
	void modelChanged(ModelEvent event);

}
