/*
 * A smart button that duplicates through the shared copy-paste manager. It uses the model and
 * coordinates of the event stored on its button set, not the event passed in, and then closes the
 * active button set.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class DuplicateSmartButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public DuplicateSmartButton(ButtonSet threeWayButton) {
		super(threeWayButton);
		setCaption("Dp");
		setImage(SeeMeActions.getIcon(SeeMeActions.IconType.DUPLICATE).glyph);
	}


	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		SeeMeContextFactory.getContext().getCopyPasteManager().duplicate(buttonSet.event.getModel(),
				buttonSet.event.getX(), buttonSet.event.getY());
		buttonSet.deactivateCurrentButtonSet();
	}

}
