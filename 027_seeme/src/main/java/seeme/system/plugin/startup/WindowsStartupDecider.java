/*
 * Starts a plug-in only when Commons Lang's SystemUtils reports a Windows operating system; the
 * descriptor itself is never consulted.
 */
package seeme.system.plugin.startup;

import org.apache.commons.lang.SystemUtils;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

/**
 * Das PlugIn wird nur unter Windows gestartet.
 */
public class WindowsStartupDecider implements StartupDecider {
    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return SystemUtils.IS_OS_WINDOWS;
    }
}
