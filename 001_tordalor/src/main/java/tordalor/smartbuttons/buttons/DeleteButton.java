/*
 * Smart button that deletes the current selection of the button set's model through
 * KeyTracker.deleteCurrentSelection, then closes whichever button set is current.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.KeyTracker;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class DeleteButton extends BasicSmartButton {

	private static final long serialVersionUID = 1L;

	public DeleteButton(ButtonSet context) {
		super(context);
		setCaption("X");
		setImage(SeeMeActions.getIcon(IconType.DELETE).glyph);
	}

	public boolean isPermeable() {
		return false;
	}


	public void performOperation(IDocMouseEvent event) {
		
		KeyTracker.deleteCurrentSelection(buttonSet.event.getModel());
		// This calls the static ButtonSet method, not the instance deactivate that most other
		// buttons here use on their own set.
		ButtonSet.deactivateCurrentButtonSet();
	}

}
