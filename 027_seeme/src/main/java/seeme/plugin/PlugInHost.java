package seeme.plugin;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JToolBar;

import seeme.system.settings.SettingsStore;

/**
 * The interface, a {@link PlugIn} implementation can use to retrieve neccessary
 * resources from the application it is plugged-in to.<br/>
 * The <code>itsPlugInHost</code> field, a {@link PlugIn} implementation can use
 * to talk to the host, is initialized by the {@link PlugInManager} during start
 * of the plug-in.
 * 
 */
public interface PlugInHost {
    /**
     * The toolbar of the application.
     * 
     * @return The Host's toolbar.
     */
    JToolBar getPlugInToolbar();

    /**
     * The toolbar at the bottom of the application.
     * 
     * @return The Host' bottom toolbar.
     */
    JToolBar getPlugInBottomToolbar();

    /**
     * The menu of the application. It is used to register the menu entries of
     * the plug-in.
     * 
     * @return The Host's menu.
     */
    JMenu getPlugInMenu();

    /**
     * @return An instance of a {@link SettingsStore}
     */
    SettingsStore getPlugInSettings();

    /**
     * Returns the internal directory where resources are located.
     * 
     * @return the base folder in which the application has been deployed.
     */
    File getPlugInBaseFolder();

    /**
     * The user-specific directory for plug-in files.
     * 
     * @return the user-specific directory for plug-in files
     */
    File getPlugInUserFolder();
}
