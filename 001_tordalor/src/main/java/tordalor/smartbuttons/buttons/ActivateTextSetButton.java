/*
 * Smart button that moves from a selected element down to its text for editing. With exactly one
 * element selected, it picks the display container of the element's name. For an element or
 * relation modifier without a name, it picks the display of its CONDITION specification instead.
 * It then sets the text-selection action, selects that container and swaps this button's set for
 * TextContainerButtonSet, activated with the old set's event.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.TextContainerButtonSet;

public class ActivateTextSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateTextSetButton(ButtonSet context) {
		super(context);
		setCaption("P");
		setImage(SeeMeResourceGrabber.getAnyIcon("arrowdown.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		if (buttonSet.getSelectedElements().size() == 1) {
			Element element = (Element) buttonSet.getSelectedElements().get(0);
			if (element.hasName()) {
				TextContainer container = element.getName().getDisplay();
				if (container != null && ElementTypes.isTextContainer(container)) {
					SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.TextSelection", false);
					event.getModel().setSelectedElement(container);
					// The event is read from the old set before that set is deactivated and
					// replaced, so the new set opens for the same event.
					IDocMouseEvent ev = this.buttonSet.event;
					this.buttonSet.deactivate();
					// This reassigns the button's own buttonSet field, so afterwards the button
					// refers to TextContainerButtonSet rather than the set it was built with.
					this.buttonSet = TextContainerButtonSet.getInstance();
					this.buttonSet.activate(ev);
				}
			}
			else if ((ElementTypes.isElementModifier(element) || ElementTypes.isRelationModifier(element))
					&& (element.getSpecification("CONDITION") != null)) {
					// This branch is reached only when the element has no name; a named element
					// whose display is null does nothing.
					SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.TextSelection", false);
					event.getModel().setSelectedElement(element.getSpecification("CONDITION").getDisplay());
					IDocMouseEvent ev = this.buttonSet.event;
					this.buttonSet.deactivate();
					this.buttonSet = TextContainerButtonSet.getInstance();
					this.buttonSet.activate(ev);
			}
		}
	}
}
