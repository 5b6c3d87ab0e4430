package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

/**
 * Watches what a plug-in leaves in the editor: the components added to the
 * watched toolbars and menus and the services registered while the plug-in
 * initializes are recorded for it. The components are removed by the manager
 * when the plug-in shuts down; services still registered after its shutdown
 * are reported.
 */
public final class PlugInWatchDog {
    /**
     * One instance for the whole editor; the listeners below are handed out from it, so every
     * container and the service manager report to the same records.
     */
    private static final Logger LOGGER = Logger.getLogger(PlugInWatchDog.class);
    private static final PlugInWatchDog INSTANCE = new PlugInWatchDog();

    /**
     * Set only while one plug-in initializes; while it is null, nothing added or registered is
     * recorded.
     */
    private PlugIn itsInitializingPlugIn;
    private PlugIn itsShutdownPlugIn;
    private final Map<PlugIn, List<Component>> itsComponents = new HashMap<>();
    private final Map<PlugIn, List<Object>> itsServices = new HashMap<>();

    private final ContainerListener itsContainerListener = new ContainerListener() {
        @Override
        public void componentAdded(ContainerEvent aEvent) {
            // Locks the watch dog itself, the same lock as its synchronized methods, so the
            // initializing plug-in cannot change while a component is recorded.
            synchronized (PlugInWatchDog.this) {
                if (itsInitializingPlugIn != null) {
                    itsComponents.computeIfAbsent(itsInitializingPlugIn, k -> new ArrayList<>()).add(aEvent.getChild());
                }
            }
        }

        @Override
        public void componentRemoved(ContainerEvent aEvent) {
            synchronized (PlugInWatchDog.this) {
                // The component's owner is not stored, so it is dropped from every list. A
                // component removed by anyone stops counting for its plug-in.
                for (List<Component> list : itsComponents.values()) {
                    list.remove(aEvent.getChild());
                }
            }
        }
    };

    private final ServiceListener<Object> itsServiceListener = new ServiceListener<Object>() {
        @Override
        public void serviceChanged(ServiceEvent<Object> aEvent) {
            synchronized (PlugInWatchDog.this) {
                // Services registered while no plug-in initializes are never tracked. On
                // unregistering, the first equal entry leaves every list.
                if (aEvent.getType() == ServiceEvent.REGISTERED) {
                    if (itsInitializingPlugIn != null) {
                        itsServices.computeIfAbsent(itsInitializingPlugIn, k -> new ArrayList<>()).add(aEvent.getService());
                    }
                } else if (aEvent.getType() == ServiceEvent.UNREGISTERING) {
                    for (List<Object> list : itsServices.values()) {
                        list.remove(aEvent.getService());
                    }
                }
            }
        }
    };

    private PlugInWatchDog() {
    }

    /**
     * @return the watch dog
     */
    public static PlugInWatchDog getWatchDog() {
        return INSTANCE;
    }

    /**
     * @return the listener to add to containers that plug-ins fill
     */
    public ContainerListener getContainerListener() {
        return itsContainerListener;
    }

    /**
     * @return the listener to add to the service manager
     */
    public ServiceListener<Object> getServiceListener() {
        return itsServiceListener;
    }

    /**
     * @param aPlugIn the plug-in now initializing; null when its start has ended
     */
    public synchronized void setCurrentlyInitializingPlugIn(PlugIn aPlugIn) {
        itsInitializingPlugIn = aPlugIn;
    }

    /**
     * @param aPlugIn the plug-in now shutting down; null when its shutdown has
     *            ended, then services it left registered are reported
     */
    public synchronized void setShutdownPlugIn(PlugIn aPlugIn) {
        // Only the step from a plug-in to null reports. Setting another plug-in directly skips the
        // report for the previous one.
        if (aPlugIn == null && itsShutdownPlugIn != null) {
            // Removed, not read, so the services are reported once and the map no longer holds the
            // plug-in.
            List<Object> left = itsServices.remove(itsShutdownPlugIn);
            if (left != null && !left.isEmpty()) {
                LOGGER.warn("PlugIn " + itsShutdownPlugIn.getClass().getName() + " left services registered: " + left);
            }
            // Components stay recorded until they leave their containers; only an empty list is
            // dropped here.
            List<Component> components = itsComponents.get(itsShutdownPlugIn);
            if (components != null && components.isEmpty()) {
                itsComponents.remove(itsShutdownPlugIn);
            }
        }
        itsShutdownPlugIn = aPlugIn;
    }

    /**
     * @param aPlugIn a plug-in
     * @return the components added for the plug-in, or null if none
     */
    public synchronized Collection<Component> getComponents(PlugIn aPlugIn) {
        List<Component> list = itsComponents.get(aPlugIn);
        // A copy, so callers can remove the components while iterating. Each removal calls
        // componentRemoved, which changes the recorded list.
        return list == null ? null : new ArrayList<>(list);
    }
}
