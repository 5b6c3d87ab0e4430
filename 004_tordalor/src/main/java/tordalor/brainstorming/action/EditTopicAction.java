/*
 * Hands editing of this action's topic to the service's editTopic. The action itself holds only
 * the topic id and its label.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import tordalor.brainstorming.SeeMeBrainstormingService;

public class EditTopicAction extends AbstractTopicAction {

    public EditTopicAction(SeeMeBrainstormingService service, String topicId) {
        super(service, topicId, "edit.topic.action.label");

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getService().editTopic(getTopicId());
    }
}
