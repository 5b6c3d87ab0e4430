package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Resizes an element at one resize knob by the given amounts, without the checks of
 * {@link ResizeBasicElementsMessage} whether the element may be resized that way.
 */
public class ResizeBasicElementWithoutCheck extends Message {

	private static final long serialVersionUID = -2946226398117066313L;

	private Element element;

	private double width;

	private double height;

	private int resizeIndex;

	/**
	 * @param element the element to resize
	 * @param width the change of the width
	 * @param height the change of the height
	 * @param resizeIndex the resize knob that is moved
	 */
	public ResizeBasicElementWithoutCheck(Element element, double width, double height, int resizeIndex) {
		this.element = element;
		this.width = width;
		this.height = height;
		this.resizeIndex = resizeIndex;
		setDescription(getResourceGrabber().getText("resizeEl"));
	}

	@Override
	public boolean execute() {
		// width and height are amounts added at knob resizeIndex, not sizes. The result therefore
		// depends on the element's size when the message runs.
		element.resize(width, height, resizeIndex);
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
