/*
 * Unhides subelements of an element through its model in one of two ways chosen at construction:
 * all at once, which always succeeds, or only the last hide step, which fails when there is none.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HidestepList;

/** Shows the subelements of an element: all of them, or those of its last hide step. */
public class UnhideSubelementsMessage extends Message {
	private static final long serialVersionUID = -6525071592106434283L;

	private Element element;

	private boolean all;

	public UnhideSubelementsMessage(Element element, boolean all) {
		this.element = element;
		this.all = all;
		// The same flag picks the description key, so the step's text matches the branch that
		// execute will take.
		setDescription(getResourceGrabber().getText(all ? "unhideAll" : "unhideNextSub"));
	}

	@Override
	public boolean execute() {
		if (all) {
			element.getModel().unhideAllSubelements(element);
			return true;
		}
		HidestepList hsl = element.getHidestepList();
		if (hsl == null || hsl.getLast() == null) {
			return false;
		}
		element.getModel().makeShowStep(hsl.getLast());
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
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
