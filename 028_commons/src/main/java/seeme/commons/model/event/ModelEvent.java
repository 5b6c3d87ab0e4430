/*
 * Base event for model change listeners, carrying the model as its source; subclasses narrow which
 * aspects it affects.
 */
package seeme.commons.model.event;

import java.util.EventObject;

import seeme.commons.model.IModel;

public class ModelEvent extends EventObject {

	public ModelEvent(final IModel aModel) {
		super(aModel);
	}

	private static final long serialVersionUID = -7087883636506175351L;

	public boolean affectsPersistence() {
		return true;
	}

	public boolean affectsPresentation() {
		return true;
	}

	/**
	 * The cast holds because the only constructor stores an IModel as source.
	 */
	public IModel getModel() {
		return (IModel) this.getSource();
	}

}
