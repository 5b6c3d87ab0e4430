package seeme.system.service;

/**
 * A {@link ServiceListener} that passes on only the events of services
 * registered under one name.
 *
 * @param <T> type of the services of that name
 */
public abstract class ServiceAdapter<T> implements ServiceListener<T> {

    private final String itsServiceName;

    /**
     * @param aServiceName name of the services to listen to
     */
    protected ServiceAdapter(String aServiceName) {
        itsServiceName = aServiceName;
    }

    @Override
    public void serviceChanged(ServiceEvent<T> aEvent) {
        // Exact, case-sensitive match. The adapter's name must not be null; events with a null
        // name are passed over.
        if (itsServiceName.equals(aEvent.getServiceName())) {
            serviceChangedFiltered(aEvent);
        }
    }

    /**
     * Called for events of services of this adapter's name.
     *
     * @param aEvent the event
     */
    protected abstract void serviceChangedFiltered(ServiceEvent<T> aEvent);
}
