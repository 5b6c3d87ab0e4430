package tordalor.smartbuttons.buttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that undoes, or with {@link #setRedo(boolean)} redoes, the last step.
 */
public class UndoRedoButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	private boolean redo;

	public UndoRedoButton(ButtonSet context) {
		super(context);
		// Goes through setRedo, not a plain assignment, so caption and image are set too; a later
		// setRedo(true) turns it into a redo button.
		setRedo(false);
	}

	public void setRedo(boolean redo) {
		this.redo = redo;
		setCaption(redo ? "R" : "U");
		setImage(SeeMeResourceGrabber.getAnyIcon(redo ? "ReDo.gif" : "UnDo.gif").getImage());
	}

	public boolean isPermeable() {
		return false;
	}

	/** The button set is closed by the smart buttons' undo/redo listener. */
	@Override
	public void performOperation(IDocMouseEvent e) {
		SeeMeContextFactory.getContext().getSeeMeController().currentAction(redo ? "action.ReDo" : "action.UnDo", false);
	}
}
