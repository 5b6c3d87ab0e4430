/*
 * Deletes one prompt by id through the service, but only after the user confirms in a dialog over
 * the main frame.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.util.ResourceHelper;

public class DeletePromptAction extends AbstractPromptAction {

    public DeletePromptAction(SeeMeBrainstormingService service,
            String promptId) {
        super(service, promptId, "delete.prompt.action.label");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int result = JOptionPane.showConfirmDialog(
            SeeMeContextFactory.getContext().getSeeMeFrame(),
            ResourceHelper.getMessage("delete.prompt.confirm"));
        // showConfirmDialog offers yes, no and cancel. Only yes goes on, and closing the dialog
        // also ends without deleting.
        if (result != JOptionPane.YES_OPTION) {
            return;
        }
        getService().removePrompt(getPromptId());
    }

}
