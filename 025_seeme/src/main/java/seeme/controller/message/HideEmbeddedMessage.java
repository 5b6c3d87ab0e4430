/*
 * Hides the elements embedded in one element by calling the model's hideEmbedded with the flags
 * for relations and attributes. Replay runs it on the element looked up by ID in the current
 * model, then restores the stored one.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/** Nachricht: Eingebettete Elemente eines Elements ausblenden */
public class HideEmbeddedMessage extends Message {
	private static final long serialVersionUID = -461214521085456601L;

	private Element element; // Paramtervariable
	private boolean withRelations;
	private boolean withAttributes;

	public HideEmbeddedMessage(Element element, boolean withRelations,
			boolean withAttributes) {
		this.element = element;
		this.withRelations = withRelations;
		this.withAttributes = withAttributes;

		setDescription(getResourceGrabber().getText("hideEmbedded"));
	}

	@Override
	public boolean execute() {
		// Uses the element's own model, which during replay belongs to the element found by ID.
		element.getModel().hideEmbedded(element, withRelations, withAttributes);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = this.element;  
		Long id = element.getID();
		element = (Element) model.getIdentifiable(id.longValue());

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
