package seeme.io.update;

import seeme.Starter;
import seeme.commons.io.update.IUpdateManager;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeMessage;

/**
 * The editor knows no server that offers newer versions, so a check for updates tells the user
 * that none can be made and which version is installed.
 */
public class UpdateManager implements IUpdateManager {

    @Override
    public void checkForUpdate() {
        // Shows the installed version in the message text.
        SeeMeMessage.displayInfo(SeeMeResourceGrabber.getText("update.noServer", Starter.getVersion()));
    }
}
