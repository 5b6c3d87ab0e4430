/*
 * Closes the currently active button set whenever the model may change under it: before a message
 * deleting one element, several elements or dividers is handled, after any undo or redo, and
 * whenever the controller's tracker changes. It registers with three sources: the focused model's
 * message controller, the context's undo/redo manager and the controller's tracker listeners. It
 * moves those registrations along when another model gains focus or the focused model is replaced.
 */
package tordalor.smartbuttons.listener;

import seeme.canvas.event.Tracker;
import seeme.canvas.event.TrackerListener;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.IModel;
import seeme.controller.message.DeleteDividersMessage;
import seeme.controller.message.DeleteElementMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.undoredo.IUndoRedoListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class DeleteListener implements SeeMeMessageListener, ModelFocusListener, IUndoRedoListener, TrackerListener{
	
	/**
	 * Model whose message controller this listener is attached to; null until the first
	 * modelFocused call, which is why that method only unregisters when it is set.
	 */
	Model model;

	@Override
	public void beforeMessage(IMessage message) {
		// Runs before the message is processed, so the buttons are gone before the elements they
		// act on are removed.
		if (message instanceof DeleteElementMessage || message instanceof DeleteElementsMessage || message instanceof DeleteDividersMessage){
			ButtonSet.deactivateCurrentButtonSet();
		}
	}

	@Override
	public void onMessage(IMessage message) {
		//ignore    
	}

	@Override
	public void undoDone() {
		ButtonSet.deactivateCurrentButtonSet();
	}

	@Override
	public void redoDone() {
		ButtonSet.deactivateCurrentButtonSet();
	}

	@Override
	public void modelFocused(SeeMeModel next) {
		if(model!=null){
			model.getMessageController().removeListener(this);
			SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
			SeeMeContextFactory.getContext().getController().removeTrackerListener(this);
		}
		// The old subscriptions are dropped before subscribing again, so the undo/redo and tracker
		// listeners are never added twice when focus moves between models.
		next.getModel().getMessageController().addListener(this);
		model = next.getModel();
		SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
		SeeMeContextFactory.getContext().getController().addTrackerListener(this);
	}

	@Override
	public void modelReplaced(SeeMeModel cme, IModel previous, boolean focussed) {

		SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
		SeeMeContextFactory.getContext().getController().removeTrackerListener(this);
		// Unlike modelFocused, the old message controller comes from the previous parameter rather
		// than from the field.
		previous.getMessageController().removeListener(this);
		cme.getModel().getMessageController().addListener(this);
		model = cme.getModel();
		SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
		SeeMeContextFactory.getContext().getController().addTrackerListener(this);

	}

	@Override
	public void trackerChanged(Tracker tracker) {
		ButtonSet.deactivateCurrentButtonSet();
	}
	
	public void removeAsListener(){
		SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
		SeeMeContextFactory.getContext().getController().removeTrackerListener(this);
		// Finds the message controller to leave through the controller's current model, not
		// through the stored field.
		SeeMeContextFactory.getContext().getController().getModel().getMessageController().removeListener(this);
		
	}
}
