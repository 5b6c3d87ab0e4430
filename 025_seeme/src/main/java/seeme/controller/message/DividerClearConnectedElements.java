package seeme.controller.message;

import seeme.model.structure.Divider;

/**
 * Removes all connections between a divider and elements.
 */
public class DividerClearConnectedElements extends Message {

	private static final long serialVersionUID = -6795052302542218409L;

	private Divider divider;

	public DividerClearConnectedElements(Divider divider) {
		this.divider = divider;
		setDescription(getResourceGrabber().getText("dividerContextDisconnect"));
	}

	/**
	 * @return false without a divider
	 */
	@Override
	public boolean execute() {
		// A null divider is refused, so nothing is recorded and no onMessage is called.
		if (divider == null) {
			return false;
		}
		divider.clearConnectedElements();
		return true;
	}
}
