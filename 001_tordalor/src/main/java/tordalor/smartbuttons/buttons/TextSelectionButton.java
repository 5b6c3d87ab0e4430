/*
 * Switches the editor's current action to text selection and closes the button set, leaving that
 * tool active.
 */
package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that switches the editor to the text selection tool.
 */
public class TextSelectionButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public TextSelectionButton(ButtonSet context) {
		super(context);
		setCaption("T");
		setImage(SeeMeResourceGrabber.getAnyIcon("TextSelection.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	/**
	 * The passed event is not used; only the tool change and closing the set matter.
	 */
	@Override
	public void performOperation(IDocMouseEvent e) {
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.TextSelection", false);
		buttonSet.deactivate();
	}
}
