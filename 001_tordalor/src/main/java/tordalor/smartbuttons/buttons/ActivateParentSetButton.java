/*
 * Smart button that moves the selection from a text container up to the element that owns it. It
 * acts only when exactly one element is selected and that element is a TextContainer with a
 * non-null parent. It then switches the controller to the select action, selects the parent
 * according to its kind, and activates the basic-element or relation-element button set with the
 * current set's event.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.BasicElementButtonSet;
import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.RelationElementButtonSet;

public class ActivateParentSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateParentSetButton(ButtonSet context) {
		super(context);
		setCaption("P");
		setImage(SeeMeResourceGrabber.getAnyIcon("arrowup.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		if (buttonSet.getSelectedElements().size() == 1) {
			Element element = (Element) buttonSet.getSelectedElements().get(0);
			if (element instanceof TextContainer) {
				TextContainer container = (TextContainer) element;
				Element parent = container.getParent();
				if (parent != null) {
					// The select action is set before the type checks, so it changes even when the
					// parent matches none of the kinds below and nothing else happens.
					SeeMeContextFactory.getContext().getSeeMeController()
							.currentAction("action.Select", true);
					if (ElementTypes.isBasicElement(parent)) {
						event.getModel().setSelectedElement(parent);
						BasicElementButtonSet.getInstance()
								.activate(buttonSet.event);
					}
					// These are separate ifs, not else-ifs, so each matching kind runs its own
					// select and activate in turn.
					if (ElementTypes.isEntityOnRelation(parent)) {
						event.getModel().setSelectedElement(parent);
						RelationElementButtonSet.getInstance().activate(
								buttonSet.event);
					}
					if (ElementTypes.isModifier(parent)
							|| ElementTypes.isBasicModifier(parent)) {
						event.getModel().setSelectedElement(parent);
						RelationElementButtonSet.getInstance().activate(
								buttonSet.event);
					}

				}
			}

		}
	}
}
