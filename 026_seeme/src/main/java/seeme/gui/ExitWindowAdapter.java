package seeme.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import seeme.system.SeeMeContextFactory;

/**
 * Closing the main window runs the exit action, which asks and shuts the editor down.
 */
public class ExitWindowAdapter extends WindowAdapter {

    @Override
    public void windowClosing(WindowEvent e) {
        // The exit action handles the close; this adapter does not close the window itself.
        SeeMeContextFactory.getContext().getSeeMeController().currentAction(SeeMeActions.ACTIONNAME_EXIT, false);
    }
}
