/*
 * Startup decision that approves every plug-in regardless of its descriptor, so each plug-in it
 * governs is started.
 */
package seeme.system.plugin.startup;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * Liefert {@code true}.
 */
public final class AlwaysStartupDecider implements StartupDecider {

    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return true;
    }

}
