/*
 * Deletes a list of elements through the model. The constructor copies the list, so later changes
 * to the caller's list do not change what gets deleted. replay swaps in the current model's
 * elements for the same IDs.
 */
package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;

/**
 * Deletes elements together with their subelements.
 */
public class DeleteElementsMessage extends Message {

	private static final long serialVersionUID = -3577916066766409322L;

	private Vector<Element> elements;

	public DeleteElementsMessage(List<Element> elements) {
		this.elements = new Vector<Element>(elements);
		setDescription(getResourceGrabber().getText("action.Delete"));
	}

	@Override
	public boolean execute() {
		model.deleteElements(elements);
		return true;
	}

	@Override
	public void replay() {
		Vector<Element> oelements = elements;
		elements = new Vector<Element>();
		for (Element e : oelements) {
			Element el = (Element) model.getIdentifiable(e.getID());
			// An element deleted before in the current model is skipped.
			if (el != null) {
				elements.add(el);
			}
		}
		execute();
		// Restoring the original list means getElements still returns the constructor's elements
		// after a replay.
		elements = oelements;
	}

	public List<Element> getElements() {
		return elements;
	}
}
