/*
 * Hides an element's relations through the element's own model. allLevels chooses how deep this
 * goes, and withAP decides whether anchor points are hidden too. replay resolves the element by ID
 * in the current model, executes, then restores the original reference.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Hides the relations of an element, on one or on all levels, with or without their anchor points. */
public class HideRelationsMessage extends Message {
	private static final long serialVersionUID = 6192473018262150905L;

	private Element element;

	private boolean allLevels;

	private boolean withAP;

	public HideRelationsMessage(Element element, boolean allLevels, boolean withAP) {
		this.element = element;
		this.allLevels = allLevels;
		this.withAP = withAP;
		setDescription(getResourceGrabber().getText("hide_Relations"));
	}

	@Override
	public boolean execute() {
		element.getModel().hideRelations(element, allLevels, withAP);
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
		// Only the element itself is made non-transparent, not the hidden relations or anchor
		// points.
		element.setTransparent(false);
	}

	public Element getElement() {
		return element;
	}
}
