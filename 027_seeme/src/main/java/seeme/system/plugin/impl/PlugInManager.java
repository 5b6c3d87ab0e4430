package seeme.system.plugin.impl;

import java.io.File;

import javax.annotation.Resource;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInHost;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContext;
import seeme.system.settings.SettingsStore;
import seeme.utils.Loggers;

/**
 * The plug-in manager of the editor. Each plug-in gets a host with the editor's plug-in tool bars
 * and plug-in menu, a settings node of its own and its folders; plug-ins without a context of
 * their own get the beans of the editor context injected.
 */
public class PlugInManager extends PlugInManagerBase {

    private static final Logger LOGGER = Logger.getLogger(PlugInManager.class);

    /** Settings node under which each plug-in has a node named by its id. */
    public static final String NODE_PLUGINS = "PlugIns";

    /** Key of the plug-in menu in the main window. */
    public static final String PLUGIN_MENU = "menu.plugIn";

    /**
     * Host.getPlugInSettings needs this field injected before any plug-in asks for its settings.
     */
    @Resource
    private SettingsStore itsSettingsStore;

    private JToolBar itsPlugInToolbar;
    private JToolBar itsPlugInBottomToolbar;

    /**
     * @param aToolbar the tool bar the plug-ins share
     */
    public void setPlugInToolbar(JToolBar aToolbar) {
        // Hosts read this field at call time, so a tool bar set after hosts exist still reaches
        // them.
        itsPlugInToolbar = aToolbar;
    }

    /**
     * @param aToolbar the tool bar at the bottom the plug-ins share
     */
    public void setPlugInBottomToolbar(JToolBar aToolbar) {
        itsPlugInBottomToolbar = aToolbar;
    }

    @Override
    protected PlugInHost createPlugInHost(PlugIn aPlugIn) {
        // The id names the plug-in's settings node and its user folder.
        String id = PlugInUtils.getPlugInId(aPlugIn);
        LOGGER.debug("host for " + id);
        return new Host(id);
    }

    /**
     * @return the editor context
     */
    @Override
    protected GenericContext getDefaultContext() {
        return SeeMeContextFactory.getContext();
    }

    @Override
    protected Logger getStartupLogger() {
        return Loggers.STARTUP;
    }

    /**
     * What the editor hands to one plug-in.
     */
    private class Host implements PlugInHost {

        private final String itsPlugInId;

        Host(String aPlugInId) {
            itsPlugInId = aPlugInId;
        }

        @Override
        public JToolBar getPlugInToolbar() {
            return itsPlugInToolbar;
        }

        @Override
        public JToolBar getPlugInBottomToolbar() {
            return itsPlugInBottomToolbar;
        }

        /** The plug-in menu of the main window. */
        @Override
        public JMenu getPlugInMenu() {
            // The menu is fetched on each call, so the editor context and its frame must exist by
            // then.
            return SeeMeContextFactory.getContext().getSeeMeFrame().getMenu(PLUGIN_MENU);
        }

        @Override
        public SettingsStore getPlugInSettings() {
            // Example: plug-in id "plugins.Foo" gets the node "plugins.Foo" below "PlugIns".
            return itsSettingsStore.node(NODE_PLUGINS).node(itsPlugInId);
        }

        /** The folder the editor runs in. */
        @Override
        public File getPlugInBaseFolder() {
            // Returned absolute, so callers get a full path.
            return getBaseDir().getAbsoluteFile();
        }

        /** The plug-in's folder below the user's home, made if missing. */
        @Override
        public File getPlugInUserFolder() {
            // The path is user.home, then PLUGIN_USER_FOLDER_NAME, then the plug-in id.
            File folder = new File(new File(System.getProperty("user.home"), PLUGIN_USER_FOLDER_NAME), itsPlugInId);
            // A failed mkdirs is only logged. The folder is returned anyway and may not exist.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                LOGGER.warn("cannot create " + folder);
            }
            return folder;
        }
    }
}
