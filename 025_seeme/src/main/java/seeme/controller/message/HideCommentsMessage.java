/*
 * Hides an element's comments through the element's own model, with allLevels chosen at
 * construction. replay resolves the element by ID in the current model, executes on it, then
 * restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Hides the comments of an element, on one or on all levels below it. */
public class HideCommentsMessage extends Message {
	private static final long serialVersionUID = 8838950405419187010L;

	private Element element;

	private boolean allLevels;

	public HideCommentsMessage(Element element, boolean allLevels) {
		this.element = element;
		this.allLevels = allLevels;
		setDescription(getResourceGrabber().getText("hide_comments"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideComments(element, allLevels);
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
		// Only the element itself is made non-transparent here, not the subelements whose comments
		// were hidden.
		element.setTransparent(false);
	}

	public Element getElement() {
		return element;
	}
}
