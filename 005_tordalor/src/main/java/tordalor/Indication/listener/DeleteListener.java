/*
 * Clears the indication layer whenever elements are about to be deleted and after each undo or
 * redo. The listener subscribes to the focused model's message controller and to the context's
 * undo/redo manager. It moves both subscriptions when focus changes or the model is replaced.
 */
package tordalor.Indication.listener;

import plugins.Indication;

import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.commons.model.IModel;
import seeme.controller.message.DeleteElementMessage;
import seeme.controller.message.DeleteElementsMessage;
import seeme.gui.SeeMeModel;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.undoredo.IUndoRedoListener;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

public class DeleteListener implements SeeMeMessageListener, ModelFocusListener, IUndoRedoListener {
    /**
     * Model whose message controller currently holds this listener; null until the first focus.
     */
    Model model;

    // Clears the indication layer before elements are deleted
    public void beforeMessage(IMessage message) {
        // Single and bulk deletions both trigger the clear, and a missing layer is skipped.
        if ((message instanceof DeleteElementMessage || message instanceof DeleteElementsMessage) &&
                Indication.getIndicationLayer() != null) {
            Indication.getIndicationLayer().clear();
        }
    }

    public void onMessage(IMessage message) {

    }

    public void undoDone() {
        if (Indication.getIndicationLayer() != null) {
            Indication.getIndicationLayer().clear();
        }
    }

    public void redoDone() {
        if (Indication.getIndicationLayer() != null) {
            Indication.getIndicationLayer().clear();
        }
    }

    public void modelFocused(SeeMeModel next) {

        // Removing the old subscriptions first keeps the listener from being registered twice.
        if(model != null) {
            model.getMessageController().removeListener(this);
            SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
        }

        next.getModel().getMessageController().addListener(this);
        model = next.getModel();
        SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
    }

    public void modelReplaced(SeeMeModel cme, IModel previous, boolean focussed) {
        // The old controller subscription is taken from the previous model, not from the field.
        SeeMeContextFactory.getContext().getUndoRedoManager().removeUndoRedoListener(this);
        previous.getMessageController().removeListener(this);

        cme.getModel().getMessageController().addListener(this);
        model = cme.getModel();
        SeeMeContextFactory.getContext().getUndoRedoManager().addUndoRedoListener(this);
    }
}
