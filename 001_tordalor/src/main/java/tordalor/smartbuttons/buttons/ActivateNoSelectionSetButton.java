package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;

/**
 * Smart button that clears the selection and opens the no-selection buttons where the set was
 * opened.
 */
public class ActivateNoSelectionSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public ActivateNoSelectionSetButton(ButtonSet context) {
		super(context);
		setCaption("N");
		setImage(SeeMeResourceGrabber.getAnyIcon("arrowleft.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		// The event is saved before deactivation because the new set is activated with it.
		IDocMouseEvent ev = buttonSet.event;
		// The selection is cleared before this set closes, so the no-selection buttons open with
		// nothing selected.
		ev.getModel().deselectElements();
		buttonSet.deactivate();
		// Opened at the point of the saved event, which is where this set was opened.
		NoSelectionButtonSet.getInstance().activate(ev);
	}
}
