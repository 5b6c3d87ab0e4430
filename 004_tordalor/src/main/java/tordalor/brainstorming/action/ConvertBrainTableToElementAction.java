/*
 * Converts a topic's brain table into a model element of a given type by passing the topic id and
 * type to the service.
 */
package tordalor.brainstorming.action;

import java.awt.event.ActionEvent;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.util.ResourceHelper;

public class ConvertBrainTableToElementAction extends AbstractTopicAction {

    private final String type;

    public ConvertBrainTableToElementAction(SeeMeBrainstormingService service,
            String topicId, String type) {
        super(service, topicId);
        this.type = type;
        // The type string doubles as the message key for the label, because the two-argument super
        // constructor sets no name.
        putValue(NAME,ResourceHelper.getMessage(type));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        getService().convertBrainTableToElement(getTopicId(), type);
    }

}
