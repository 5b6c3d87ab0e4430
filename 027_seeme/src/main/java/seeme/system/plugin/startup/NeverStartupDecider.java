/*
 * Startup decision that rejects every plug-in regardless of its descriptor, so none it governs
 * starts at startup.
 */
package seeme.system.plugin.startup;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * Das PlugIn wird nie gestartet.
 */
public final class NeverStartupDecider implements StartupDecider {
    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return false;
    }
}
