package seeme.plugin;

import seeme.system.plugin.IPlugInDescriptor;

/**
 * Some {@link PlugIn}s should not started automatically. They need special
 * runtime configuration data for starting. These runtime properties are set by
 * the user by configuring the PlugIn. If the required data is not at hand or
 * not conform for starting the PlugIn, the application may not start the
 * PlugIn.
 * 
 */
public interface StartupDecider {
    /**
     * Returns true, whether the PlugIn will be started at application startup.
     * This decision should be made as PlugIn independent as possible. Very
     * common properties may be the need of a user interface of the PlugIn for
     * the application or a need to be controlled by the user.
     * 
     * @param aDescriptor
     *            the descriptor for the PlugIn, which is under veto check
     * @return true for startup, false otherwise
     */
    boolean isStartedOnStartup(IPlugInDescriptor aDescriptor);
}
