/*
 * Runs the model's show-step operation on the stored element, cast to Mousehole. Replay first
 * re-resolves the element by ID in the current model.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.Mousehole;

/** Nachricht: Verbinde Mousehole und Splitter bei ShowStep */
public class MakeShowStepMessage extends Message {
	private static final long serialVersionUID = 3377347414706346483L;

	private Element element; // Paramtervariable
	
	public MakeShowStepMessage(Element element) {
		this.element = element;
		setDescription(getResourceGrabber().getText("reMouse"));
	}

	@Override
	public boolean execute() {
		// A null element makes execute return false without touching the model. Otherwise it
		// returns true, and an element that is not a Mousehole throws on the cast.
		boolean ret = false;
		if(element != null){
			element.getModel().makeShowStep((Mousehole) element);
			ret = true;
		}
		return ret;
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
