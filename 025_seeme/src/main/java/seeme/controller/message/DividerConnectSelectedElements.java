package seeme.controller.message;

import seeme.model.structure.Model;

/**
 * Connects the selected elements with the selected dividers of a model, replacing their former
 * connections.
 */
public class DividerConnectSelectedElements extends Message {

	private static final long serialVersionUID = 8961219917702811826L;

	public DividerConnectSelectedElements(Model model) {
		// The message holds no elements. It works on whatever the model has selected when it
		// executes.
		setModel(model);
		setDescription(getResourceGrabber().getText("dividerContextConnect"));
	}

	@Override
	public boolean execute() {
		model.connectSelectedDividerAndElement();
		return true;
	}
}
