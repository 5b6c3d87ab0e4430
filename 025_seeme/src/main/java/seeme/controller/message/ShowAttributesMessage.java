/*
 * Shows an element's hidden attributes, on one level or on all levels below it, by calling the
 * model that the element belongs to.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Shows the hidden attributes of an element, on one or on all levels below it. */
public class ShowAttributesMessage extends Message {
	private static final long serialVersionUID = 5868412096637346330L;

	private Element element;

	private boolean allLevels;

	public ShowAttributesMessage(Element element, boolean allLevels) {
		this.element = element;
		this.allLevels = allLevels;
		setDescription(getResourceGrabber().getText("show_Attributes"));
	}

	@Override
	public boolean execute() {
		element.getModel().showAttributes(element, allLevels);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Execute goes through element.getModel(), so the looked-up element decides which model is
		// changed; the recorded reference is restored afterwards.
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}

	public Element getElement() {
		return element;
	}
}
