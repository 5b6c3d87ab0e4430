/*
 * Hides one element through the element's own model. replay runs the same hide on the element with
 * the same ID in the current model and then restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Hides an element (with its subelements) in a new hide step. */
public class HideElementMessage extends Message {
	private static final long serialVersionUID = 4526081336052745031L;

	private Element element;

	public HideElementMessage(Element element) {
		this.element = element;
		setDescription(getResourceGrabber().getText("action.Hide"));
	}

	@Override
	public boolean execute() {
		element.getModel().hide(element);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Only the hidden element itself is made non-transparent again.
		element.setTransparent(false);
	}

	public Element getElement() {
		return element;
	}
}
