/*
 * Base for actions bound to one prompt. It keeps only the prompt id given at construction and asks
 * the service for the prompt on each getPrompt call instead of holding the prompt object, so a
 * prompt the service no longer knows comes back as whatever the service returns for that id.
 */
package tordalor.brainstorming.action;

import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingService;

abstract class AbstractPromptAction extends AbstractBrainstormingAction {

    private String promptId;

    protected AbstractPromptAction(SeeMeBrainstormingService service, String promptId, String actionNameKey) {
        super(service, actionNameKey);
        this.promptId = promptId;
    }
    
    protected AbstractPromptAction(SeeMeBrainstormingService service, String promptId) {
        super(service);
        this.promptId = promptId;
    }

    protected String getPromptId() {
        return promptId;
    }
    
    protected SeeMeBrainstormingPrompt getPrompt() {
        return getService().getPrompt(getPromptId());
    }
}
