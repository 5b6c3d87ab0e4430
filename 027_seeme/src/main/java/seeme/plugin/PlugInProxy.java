package seeme.plugin;

/**
 * A record describing a {@link PlugIn} discovered by the {@link PlugInManager}.
 * This descriptor is used by the configuration manager for handling startup of
 * plugins.
 * 
 */
public interface PlugInProxy {

    /**
     * @return the classLoader which loaded the PlugIn
     */
    ClassLoader getPlugInClassLoader();

    /**
     * @return the unique id of the plug-in
     */
    String getPlugInId();

    /**
     * @return true if  PlugIn has been started, false otherwise
     */
    boolean isStarted();

    /**
     * @return the plugin class
     */
    Class<? extends PlugIn> getPlugInClass(); 
}
