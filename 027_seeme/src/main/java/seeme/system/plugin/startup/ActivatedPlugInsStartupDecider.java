package seeme.system.plugin.startup;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInStartup;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.impl.PlugInUtils;

/**
 * Starts the plug-ins whose ids are among the names (the plug-ins the user activated). A plug-in
 * class annotated with {@link PlugInStartup} decides for itself through the decider it names.
 */
public class ActivatedPlugInsStartupDecider extends NamedPlugInsStartupDecider {

    private static final Logger LOGGER = Logger.getLogger(ActivatedPlugInsStartupDecider.class);

    private final StartupDecider itsAnnotatedDecider = new DelegateToAnnotatedStartupDecider();

    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        try {
            // The annotation overrides the activation list: an annotated plug-in starts only if
            // its own decider says so.
            if (PlugInUtils.getPlugInClass(aPlugInDescriptor).isAnnotationPresent(PlugInStartup.class)) {
                return itsAnnotatedDecider.isStartedOnStartup(aPlugInDescriptor);
            }
        } catch (ClassNotFoundException e) {
            // A plug-in whose class cannot be loaded is never started.
            LOGGER.warn(e, e);
            return false;
        }
        return super.isStartedOnStartup(aPlugInDescriptor);
    }
}
