/*
 * Hides an element's attributes. execute goes through the model the element itself belongs to, and
 * allLevels chooses one level or all levels below. replay looks the element up by ID in the
 * current model, executes on it, then restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Hides the attributes of an element, on one or on all levels below it. */
public class HideAttributesMessage extends Message {
	private static final long serialVersionUID = -3169946546473307786L;

	private Element element;

	private boolean allLevels;

	public HideAttributesMessage(Element element, boolean allLevels) {
		this.element = element;
		this.allLevels = allLevels;
		setDescription(getResourceGrabber().getText("hide_Attributes"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideAttributes(element, allLevels);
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
		// Only the element itself is made non-transparent again; its subelements are left as they
		// are.
		element.setTransparent(false);
	}

	public Element getElement() {
		return element;
	}
}
