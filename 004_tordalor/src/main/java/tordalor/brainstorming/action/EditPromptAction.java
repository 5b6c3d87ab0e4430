/*
 * Lets the user edit a prompt's text. It fetches the prompt from the service, opens an input
 * dialog prefilled with the current text, and writes changed text back through the prompt's update
 * method.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import seeme.brainstorming.BrainstormingPrompt;
import seeme.gui.SeeMeFrame;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.gui.BrainstormingInputDialog;
import tordalor.brainstorming.util.ResourceHelper;

public class EditPromptAction extends AbstractPromptAction {

    public EditPromptAction(SeeMeBrainstormingService service, String promptId) {
        super(service, promptId, "edit.prompt.action.label");
    }

    @Override
    public void actionPerformed(ActionEvent event) {

        SeeMeBrainstormingPrompt prompt = getPrompt();
        // A prompt id that the service no longer resolves gives null, and the action then does
        // nothing.
        if (prompt == null) {
            return;
        }

        // The cast assumes the prompt's data is a BrainstormingPrompt. That same object is changed
        // and handed back to update.
        BrainstormingPrompt data = (BrainstormingPrompt) prompt.getData();
        
        SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
        BrainstormingInputDialog dialog = new BrainstormingInputDialog(
            frame, 3, data.getText());
        dialog.setTitle(ResourceHelper.getMessage("edit.prompt.title"));
        dialog.setLabel(ResourceHelper.getMessage("edit.prompt.label"));
        dialog.setVisible(true);

        // The text is written back only when the dialog was confirmed and the text differs, so
        // cancelling or confirming unchanged text triggers no update.
        if (!dialog.isConfirmed() || !dialog.isChanged()) {
            return;
        }
        
        data.setText(dialog.getText());
        prompt.update(data);
    }

}
