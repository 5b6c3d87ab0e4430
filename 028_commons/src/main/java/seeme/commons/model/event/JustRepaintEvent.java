/*
 * Model event that asks for a repaint without marking the model changed for persistence.
 */
package seeme.commons.model.event;

import seeme.commons.model.IModel;

public final class JustRepaintEvent extends ModelEvent {

	public JustRepaintEvent(final IModel aModel) {
		super(aModel);
	}

	private static final long serialVersionUID = -7000809928886103660L;

	/**
	 * Overrides the base default of true; presentation stays true as inherited.
	 */
	@Override
	public boolean affectsPersistence() {
		return false;
	}

	@Override
	public boolean affectsPresentation() {
		return true;
	}

}
