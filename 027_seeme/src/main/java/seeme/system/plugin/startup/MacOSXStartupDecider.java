/*
 * Starts a plug-in only when Commons Lang's SystemUtils reports Mac OS X; the descriptor is never
 * consulted.
 */
package seeme.system.plugin.startup;

import org.apache.commons.lang.SystemUtils;

import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;

public class MacOSXStartupDecider implements StartupDecider {

    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        return SystemUtils.IS_OS_MAC_OSX;
    }
}
