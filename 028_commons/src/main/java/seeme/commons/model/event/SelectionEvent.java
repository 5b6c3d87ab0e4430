/*
 * Model event carrying a list of selected elements; it affects presentation but not persistence.
 */
package seeme.commons.model.event;

import java.util.Collections;
import java.util.List;

import seeme.commons.model.IElement;
import seeme.commons.model.IModel;

/**
 * SelectionEvent.
 */
public class SelectionEvent extends ModelEvent {

	private static final long serialVersionUID = -117624365060124157L;

	private final List<IElement> selection;

	/**
	 * @param aModel
	 * @param selection selection
	 */
	public SelectionEvent(final IModel aModel, final List<? extends IElement> selection) {
		super(aModel);
		// Wraps the list as a read-only view, widening its type to IElement; later changes to the
		// passed list still show through, and a null list throws.
		this.selection = Collections.unmodifiableList(selection);
	}

	/**
	 * @return selection
	 */
	public List<IElement> getSelection() {
		return selection;
	}

	@Override
	public boolean affectsPersistence() {
		return false;
	}
}
