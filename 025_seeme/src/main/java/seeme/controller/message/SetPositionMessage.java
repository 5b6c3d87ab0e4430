package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Moves one element to an absolute position and keeps its embedding, unlike
 * {@link SetPositionsMessage}, which embeds the elements anew.
 */
public class SetPositionMessage extends Message {

	private static final long serialVersionUID = 1925418322853914062L;

	private Element element;

	private double x;

	private double y;

	public SetPositionMessage(Element element, double x, double y) {
		this.element = element;
		this.x = x;
		this.y = y;
		setDescription(getResourceGrabber().getText("moveEl"));
	}

	@Override
	public boolean execute() {
		// The coordinates are absolute, so repeating the message leaves the element at the same
		// place.
		element.setPosition(x, y);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Execute runs once on the element with the recorded ID in the replay model. The recorded
		// element is then restored.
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
