package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Deletes one element together with its subelements.
 */
public class DeleteElementMessage extends Message {

	private static final long serialVersionUID = 1726463339512283016L;

	private Element element;

	public DeleteElementMessage(Element element) {
		this.element = element;
		setDescription(getResourceGrabber().getText("action.Delete"));
	}

	@Override
	public boolean execute() {
		// Deselected first, so the selection never holds a deleted element.
		model.deselectElement(element);
		// Deletes the element with its subelements through the model's delete manager.
		model.getDeleteManager().deleteElement(element);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Looked up by ID in the replayed model, then restored.
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	public Element getElement() {
		return element;
	}
}
