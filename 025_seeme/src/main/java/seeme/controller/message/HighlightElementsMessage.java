/*
 * Highlights elements by passing a copy of the list to the model as its selected elements. replay
 * builds a list of the elements with the same IDs in the current model, selects those, and then
 * restores the original list.
 */
package seeme.controller.message;

import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;

/**
 * Highlights elements by making them the selection of the model, e.g. to point at them during a
 * replay.
 */
public class HighlightElementsMessage extends Message {

	private static final long serialVersionUID = -5155924913453624497L;

	private Vector<Element> elements;

	public HighlightElementsMessage(List<Element> elements) {
		this.elements = new Vector<Element>(elements);
		setDescription(getResourceGrabber().getText("highlightElements"));
	}

	@Override
	public boolean execute() {
		model.setSelectedElements(elements);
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
		elements = oelements;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Every element in the list is made non-transparent, unlike the single-element messages.
		markAsNormal(elements);
	}

	public List<Element> getElements() {
		return elements;
	}
}
