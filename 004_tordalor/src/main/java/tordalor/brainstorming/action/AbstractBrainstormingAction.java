/*
 * Base for Swing actions that work on a shared brainstorming service, which subclasses reach
 * through getService. One constructor gives the action a localized name, and the other leaves the
 * name for the subclass to set.
 */
package tordalor.brainstorming.action;

import javax.swing.AbstractAction;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.util.ResourceHelper;

abstract class AbstractBrainstormingAction extends AbstractAction {
    private static final long serialVersionUID = 9210123764064904914L;

    protected final SeeMeBrainstormingService service;

    public AbstractBrainstormingAction(SeeMeBrainstormingService service, String name) {
        // The name argument is a message key, not display text, and ResourceHelper resolves it to
        // the shown label.
        super(ResourceHelper.getMessage(name));
        this.service = service;
    }

    public AbstractBrainstormingAction(SeeMeBrainstormingService service) {
        this.service = service;
    }

    protected SeeMeBrainstormingService getService() {
        return service;
    }

}
