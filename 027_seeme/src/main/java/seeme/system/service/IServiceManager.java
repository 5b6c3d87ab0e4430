package seeme.system.service;

import java.util.List;
import java.util.Properties;

/**
 * Registry of services. A service is any object registered under a name
 * (usually the name of its interface); listeners hear of registrations and
 * unregistrations.
 */
public interface IServiceManager {

    /**
     * Registers a service.
     *
     * @param aServiceName name the service is registered under
     * @param aService the service
     * @param aProperties options, may be null; "service.ranking" (an Integer) orders
     *            the services of one name, higher first
     */
    void registerService(String aServiceName, Object aService, Properties aProperties);

    /**
     * Unregisters the first service of the name that equals the given one.
     *
     * @param aServiceName name the service is registered under
     * @param aService an object equal to the registered service
     */
    void unregisterService(String aServiceName, Object aService);

    /**
     * @param aServiceName name of the services
     * @param aType type of the services
     * @param <T> type of the services
     * @return the services of the name, highest ranking first
     */
    <T> List<T> getServices(String aServiceName, Class<T> aType);

    /**
     * @param aListener listener told of every (un)registration
     */
    void addServiceListener(ServiceListener<?> aListener);

    /**
     * @param aListener listener to remove
     */
    void removeServiceListener(ServiceListener<?> aListener);
}
