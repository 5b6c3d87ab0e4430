/*
 * Smart button that applies the entity-on-relation change to the selected relations through
 * Utils_Event.changeMultipleRelations, with no extra value, and then closes its button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Utils_Event;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateEntityOnRelationButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateEntityOnRelationButton(ButtonSet context) {
		super(context);
		setCaption("EOR");
		setImage(SeeMeResourceGrabber.getAnyIcon("EntiOnRel.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {

		boolean change = false;
		// This uses this click's event; no undo step is made in this method.
		Utils_Event.changeMultipleRelations(event,
				Utils_Event.RelationChangeType.ENTITY_ON_RELATION, null);

		buttonSet.deactivate();
	}
}
