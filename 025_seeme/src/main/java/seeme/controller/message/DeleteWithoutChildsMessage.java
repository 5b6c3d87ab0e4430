/*
 * Passes a copied list of elements to the model's delete-without-children operation. replay first
 * replaces each element with the one that has the same ID in the current model, then executes.
 */
package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;

/**
 * Deletes elements but keeps their subelements, which move up to the parent of the deleted
 * element.
 */
public class DeleteWithoutChildsMessage extends Message {

	private static final long serialVersionUID = -8040245470966301695L;

	private Vector<Element> elements;

	public DeleteWithoutChildsMessage(List<Element> elements) {
		this.elements = new Vector<Element>(elements);
		setDescription(getResourceGrabber().getText("delete_WithoutChilds"));
	}

	@Override
	public boolean execute() {
		model.deleteWithoutChilds(elements);
		return true;
	}

	@Override
	public void replay() {
		Vector<Element> oelements = elements;
		elements = new Vector<Element>();
		for (Element e : oelements) {
			elements.add((Element) model.getIdentifiable(e.getID()));
		}
		execute();
		// The original list is put back so that getElements returns the constructor's elements,
		// not the replay lookups.
		elements = oelements;
	}

	public List<Element> getElements() {
		return elements;
	}
}
