package seeme.gui;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Applies the Swing look and feel stored in the settings ("default" keeps the one in use) to all
 * open windows.
 */
public class LookAndFeelManager {
    private static final Logger LOGGER = Logger.getLogger(LookAndFeelManager.class);

    /**
     * @param aLafId a look and feel class name, or "default"
     */
    public void setLookAndFeel(String aLafId) {
        // Null, "default" and the look and feel already in use change nothing and so redraw no
        // windows.
        if (aLafId == null || SeeMeSettings.DEFAULT_currentLAFID.equals(aLafId)
                || aLafId.equals(UIManager.getLookAndFeel().getClass().getName())) {
            return;
        }
        try {
            UIManager.setLookAndFeel(aLafId);
            for (java.awt.Window window : java.awt.Window.getWindows()) {
                SwingUtilities.updateComponentTreeUI(window);
            }
        } catch (Exception e) {
            LOGGER.warn("Cannot set look and feel " + aLafId, e);
        }
    }
}
