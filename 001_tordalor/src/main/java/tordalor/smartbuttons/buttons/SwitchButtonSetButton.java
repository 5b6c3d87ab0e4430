/*
 * Picks the partner set from the type of the set the button belongs to: the gesture set leads to
 * the no-selection set, and any other set leads to the gesture set. The constructor chooses the
 * icon by the same test, select for the gesture set and present otherwise.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;

import tordalor.smartbuttons.buttonsets.ButtonSet;
import tordalor.smartbuttons.buttonsets.NoSelectionButtonSet;
import tordalor.smartbuttons.presmode.GestureButtonSet;

/**
 * Smart button that swaps the editing buttons for the presentation gesture buttons and back, at
 * the same place.
 */
public class SwitchButtonSetButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public SwitchButtonSetButton(ButtonSet context) {
		super(context);
		setCaption("<>");
		setImage(SeeMeActions.getIcon(context instanceof GestureButtonSet ? IconType.SELECT : IconType.PRESENT).glyph);
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		// Read before deactivation, because the next set is opened with the same event.
		IDocMouseEvent ev = buttonSet.event;
		ButtonSet next = buttonSet instanceof GestureButtonSet ? NoSelectionButtonSet.getInstance()
				: GestureButtonSet.getInstance();
		buttonSet.deactivate();
		next.activate(ev);
	}
}
