/*
 * Asks the user for a prompt text in an input dialog over the main frame and, when text was given,
 * has the service create a prompt under this action's topic.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.apache.commons.lang.StringUtils;

import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.util.ResourceHelper;

public class AddPromptToTopicAction extends AbstractTopicAction {

    public AddPromptToTopicAction(SeeMeBrainstormingService service, String topicId) {
        super(service, topicId, "add.prompt.action.label");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String prompt = JOptionPane.showInputDialog(
            SeeMeContextFactory.getContext().getSeeMeFrame(),
            ResourceHelper.getMessage("add.prompt.title"));
        // Cancelling the dialog returns null and whitespace-only input counts as blank, so both
        // end the action without creating a prompt.
        if (StringUtils.isBlank(prompt)) {
            return;
        }
        getService().createPrompt(getTopicId(), prompt);
    }

}
