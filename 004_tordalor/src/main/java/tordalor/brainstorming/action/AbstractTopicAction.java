/*
 * Base for actions bound to one topic. It keeps the topic id from construction for subclasses to
 * pass to service calls, and the three-argument constructor also sets a localized name from a
 * message key.
 */
package tordalor.brainstorming.action;

import tordalor.brainstorming.SeeMeBrainstormingService;

abstract class AbstractTopicAction extends AbstractBrainstormingAction {

    private String topicId;

    protected AbstractTopicAction(SeeMeBrainstormingService service,
            String topicId, String actionNameKey) {
            super(service, actionNameKey);
        this.topicId = topicId;
    }
    
    protected AbstractTopicAction(SeeMeBrainstormingService service, String topicId) {
        super(service);
        this.topicId = topicId;
    }

    protected String getTopicId() {
        return topicId;
    }

}
