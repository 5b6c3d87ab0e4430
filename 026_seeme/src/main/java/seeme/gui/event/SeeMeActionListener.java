package seeme.gui.event;

import java.util.EventListener;

/**
 * Hears the actions run by {@code SeeMeController.currentAction}.
 */
public interface SeeMeActionListener extends EventListener {

    /** The named action is about to run. */
    void actionWillPerform(String aActionName);

    /** The named action has run. */
    void actionPerformed(String aActionName);
}
