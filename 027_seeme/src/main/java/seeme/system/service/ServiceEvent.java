package seeme.system.service;

/**
 * Tells a {@link ServiceListener} that a service has been registered or
 * unregistered.
 *
 * @param <T> type of the service
 */
public class ServiceEvent<T> {

    /** Type of an event for a registered service. */
    public static final int REGISTERED = 1;

    /** Type of an event for an unregistered service. */
    public static final int UNREGISTERING = 4;

    private final int itsType;
    private final String itsServiceName;
    private final T itsService;

    /**
     * @param aType {@link #REGISTERED} or {@link #UNREGISTERING}
     * @param aServiceName name the service is registered under
     * @param aService the service
     */
    public ServiceEvent(int aType, String aServiceName, T aService) {
        // The type is not checked. Listeners such as the watch dog compare it with == against the
        // two constants, so they ignore any other value.
        itsType = aType;
        itsServiceName = aServiceName;
        itsService = aService;
    }

    /**
     * @return {@link #REGISTERED} or {@link #UNREGISTERING}
     */
    public int getType() {
        return itsType;
    }

    /**
     * @return name the service is registered under
     */
    public String getServiceName() {
        return itsServiceName;
    }

    /**
     * @return the service
     */
    public T getService() {
        return itsService;
    }
}
