/*
 * Hides either the given elements or all other elements. The constructor copies the list and picks
 * a description. execute hands the copy and a flag to a new HideManager on the model. Replay maps
 * each element to its counterpart by ID in the current model before executing.
 */
package seeme.controller.message;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HideManager;
import seeme.model.structure.identifiable.Identifiable;

/** Nachricht: Ausgewählte bzw. nicht ausgewählte Elemente ausblenden */
public class HideElementsMessage extends Message {
	private static final long serialVersionUID = 6407447391720159258L;

	private Vector<Element> elements; // Parametervariablen

	private boolean selected;

	public HideElementsMessage(List<Element> elements, boolean selected) {
		this.selected = selected;
		this.elements = new Vector<Element>(elements);

		if (selected)
			setDescription(getResourceGrabber().getText("hideSelected"));
		else
			setDescription(getResourceGrabber().getText("hideNotSelected"));
	}

	@Override
	public boolean execute() {
		HideManager hideManager = new HideManager(model);
		// The flag passed is the inverse of selected: true calls hideSelected(false, ...), and
		// false calls hideSelected(true, ...).
		if (selected) {
			hideManager.hideSelected(false, elements);
		} else {		
			hideManager.hideSelected(true, elements);
		}
		
		return true;
	}

	@Override
	public void replay() {
		// The originals are copied first, because elements is replaced by the looked-up list for
		// execute.
		Vector<Element> oelements = new Vector<Element>(elements);
		elements = new Vector<Element>(); // Hilfsvariable, elements zunächst
											// leer
		for (Iterator<Element> iterator = oelements.iterator(); iterator
				.hasNext();) {
			Element oelement = iterator.next(); // Ursprungselement

			Long id = ((Identifiable) oelement).getID();
			Element elem = (Element) model.getIdentifiable(id.longValue());
			elements.add(elem);
		}
		execute();
		// A fresh copy of the originals is stored, so getElements and markEffectedElementsAsNormal
		// see the original elements again.
		elements = new Vector<Element>(oelements); // Ursprungselemente
													// wiederherstellen
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}

	public Vector<Element> getElements() {
		return elements;
	}

	public boolean isSelected() {
		return selected;
	}
}
