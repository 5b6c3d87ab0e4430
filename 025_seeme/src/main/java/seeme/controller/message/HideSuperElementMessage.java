package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/** Nachricht: Hidesuperelelemt von Mousehole unterhalb */
public class HideSuperElementMessage extends Message {
	private static final long serialVersionUID = 8012001271438230192L;

	private Element element; // Parametervariable
	private boolean withRelations;

	public HideSuperElementMessage(Element element, boolean withRelations) {
		this.element = element;
		this.withRelations = withRelations;

		setDescription(getResourceGrabber().getText("hideSuperElement"));
	}

	@Override
	public boolean execute() {
		// The super element is hidden first; the parent visibility change follows.
		element.getModel().hideSuperElement(element, withRelations);
		
		// the parent of the mouse hole can be set to hidden, too.
		// this way, the icon of the mouse hole is updated
		if (element.getParent() != null && !ElementTypes.isCanvasConnector(element.getParent())) {
			element.getParent().setVisible(false);
		}
		
		return true;
	}

	@Override
	public void replay() {
		Element oelement = this.element;  
		// The element is resolved in the current model, executed, and then restored.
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
