/*
 * Reveals the most recent hide step of an element through the element's model. The flag chooses a
 * show step that also brings back the hidden relations or one that does not, and execute fails
 * when there is no hide step.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.HidestepList;

/** Shows the last hide step of an element, with or without the relations hidden in it. */
public class UnhideNextElementMessage extends Message {
	private static final long serialVersionUID = 7372417389212307154L;

	private Element element;

	private boolean withRelations;

	public UnhideNextElementMessage(Element element, boolean withRelations) {
		this.element = element;
		this.withRelations = withRelations;
		setDescription(getResourceGrabber().getText("unhideNextSub"));
	}

	@Override
	public boolean execute() {
		HidestepList hsl = element.getHidestepList();
		// Nothing to show without a hide step.
		if (hsl == null || hsl.getLast() == null) {
			return false;
		}
		// Both branches pass the same last step; only the model call differs, as chosen when the
		// message was built.
		if (withRelations) {
			element.getModel().makeShowStepWithRelations(hsl.getLast());
		} else {
			element.getModel().makeShowStep(hsl.getLast());
		}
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
