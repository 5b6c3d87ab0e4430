/*
 * Closes a topic by asking the service to remove the brain table controller for this action's
 * topic id, without asking the user to confirm.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import tordalor.brainstorming.SeeMeBrainstormingService;

public class CloseTopicAction extends AbstractTopicAction {

    public CloseTopicAction(SeeMeBrainstormingService service, String topicId) {
        super(service, topicId, "close.topic.action.label");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getService().removeBrainTableController(getTopicId());
    }

}
