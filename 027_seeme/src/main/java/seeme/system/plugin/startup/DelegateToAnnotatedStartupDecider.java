/*
 * Reads the PlugInStartup annotation on the plug-in's class, creates the decider type named there
 * and returns that decider's answer for the same descriptor. A missing annotation, an unusable
 * decider type, or any failure to load the class or build the decider leads to false, so the
 * plug-in is not started.
 */
package seeme.system.plugin.startup;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInStartup;
import seeme.plugin.StartupDecider;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.impl.PlugInUtils;

/**
 * Die Klasse liest die Annotation an der PlugIn-Klasse aus und erstellt den annotierten StartupDecider.
 */
public class DelegateToAnnotatedStartupDecider implements StartupDecider {
    private static final Logger LOGGER = Logger.getLogger(DelegateToAnnotatedStartupDecider.class);

    @Override
    public boolean isStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        try {
            final Class<?> plugInClazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);

            // Plug-in classes without the annotation are not started.
            if (!plugInClazz.isAnnotationPresent(PlugInStartup.class)) {
                return false;
            }

            final PlugInStartup annotation = plugInClazz.getAnnotation(PlugInStartup.class);
            final Class<? extends StartupDecider> deciderType = annotation.startup();

            // The interface itself cannot be instantiated, so this value is logged as an error and
            // the plug-in stays stopped.
            if (deciderType == StartupDecider.class) {
                LOGGER.error("PlugIn " + aPlugInDescriptor + " soll eigenmächtig per Annotation entscheiden, ob es gestartet wurde, kann dies aber nicht, das die Annotation nicht sinnvoll belegt hat.");
                return false;
            }

            // newInstance needs an accessible no-argument constructor; otherwise the reflection
            // exceptions below are logged and yield false.
            final StartupDecider decider = deciderType.newInstance();
            return decider.isStartedOnStartup(aPlugInDescriptor);
        } catch (InstantiationException e) {
            LOGGER.warn(e, e);
            return false;
        } catch (IllegalAccessException e) {
            LOGGER.warn(e, e);
            return false;
        } catch (ClassNotFoundException e) {
            LOGGER.warn(e, e);
            return false;
        }
    }
}
