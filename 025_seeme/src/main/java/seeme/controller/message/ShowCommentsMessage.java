/*
 * Shows an element's hidden comments, on one level or on all levels below it, by calling the model
 * that the element belongs to.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Shows the hidden comments of an element, on one or on all levels below it. */
public class ShowCommentsMessage extends Message {
	private static final long serialVersionUID = -2740405329146592357L;

	private Element element;

	private boolean allLevels;

	public ShowCommentsMessage(Element element, boolean allLevels) {
		this.element = element;
		this.allLevels = allLevels;
		setDescription(getResourceGrabber().getText("show_comments"));
	}

	@Override
	public boolean execute() {
		element.getModel().showComments(element, allLevels);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Replay swaps in the element with the recorded ID, so execute changes the model that
		// element belongs to, then restores the recorded reference.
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
