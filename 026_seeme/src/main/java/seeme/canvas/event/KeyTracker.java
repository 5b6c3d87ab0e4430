package seeme.canvas.event;

import java.awt.event.ActionEvent;
import java.util.List;

import seeme.controller.message.DeleteDividersMessage;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Keyboard editing of the selection: deleting it, and nudging it with the arrow keys.
 */
public class KeyTracker extends Tracker {

	public KeyTracker(Controller aController) {
		super(aController);
	}

	/**
	 * Deletes the selected elements and dividers of a model as one undo step. Does nothing if
	 * nothing is selected.
	 *
	 * @param aModel the model
	 */
	public static void deleteCurrentSelection(Model aModel) {
		List<Element> elements = aModel.getAllSelectedElements();
		List<Divider> dividers = aModel.getSelectedDividers();
		// With nothing selected, no message is sent and no empty undo step is made.
		if (elements.isEmpty() && dividers.isEmpty()) {
			return;
		}
		// Elements and dividers are deleted by separate messages but share the one undo step
		// below.
		if (!elements.isEmpty()) {
			aModel.getMessageController().process(aModel.getMessageFactory().createDeleteElementsMessage(elements));
		}
		if (!dividers.isEmpty()) {
			aModel.getMessageController().process(new DeleteDividersMessage(dividers));
		}
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
		aModel.repaint();
	}

	/**
	 * Moves the selection one step in the arrow's direction: a {@link MoveTracker} takes over and
	 * gets this key and the following ones.
	 */
	@Override
	public void keyPressed(ActionEvent e, int arrowKey) {
		Model model = getController().getModel();
		// The new MoveTracker replaces this one as current and is given this tracker, the
		// selection and the key event.
		getController().setCurrentTracker(new MoveTracker(getController(), this, model.getAllSelectedElements(),
				model.getSelectedDividers(), e));
		// The key that triggered the switch is passed on, so the first press already moves the
		// selection.
		getController().getCurrentTracker().keyPressed(e, arrowKey);
	}
}
