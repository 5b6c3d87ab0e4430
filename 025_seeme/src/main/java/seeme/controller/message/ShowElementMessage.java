/*
 * Makes one hidden element visible again through its own model; the name only goes into the step's
 * description.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Shows a hidden element again. */
public class ShowElementMessage extends Message {
	private static final long serialVersionUID = -1908447364271318872L;

	private Element element;

	private String name;

	public ShowElementMessage(Element element, String name) {
		this.element = element;
		this.name = name;
		setDescription(getResourceGrabber().getText("ShowElement") + " " + name);
	}

	@Override
	public boolean execute() {
		element.getModel().unhideElement(element);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Execute then unhides the element found by the recorded ID in the message's model; the
		// recorded reference is put back afterwards.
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
