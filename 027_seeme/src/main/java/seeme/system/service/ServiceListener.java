package seeme.system.service;

import java.util.EventListener;

/**
 * Listener of the {@link IServiceManager}.
 *
 * @param <T> type of the services the listener is interested in
 */
public interface ServiceListener<T> extends EventListener {

    /**
     * Called when a service has been registered or unregistered.
     *
     * @param aEvent the event
     */
    void serviceChanged(ServiceEvent<T> aEvent);
}
