/*
 * Keeps, for each service name, a list of registrations sorted by ranking, and tells listeners
 * after each change. registerService and unregisterService edit that list while holding a lock on
 * the map, then call fire after the lock is released. getServices copies a list under the same
 * lock. Listeners live in a copy-on-write list, so adding or removing one needs no lock.
 */
package seeme.system.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceEvent;
import seeme.system.service.ServiceListener;

/**
 * The {@link IServiceManager} of the editor. Services of one name are kept
 * ordered by their "service.ranking" (higher first, equal ones in order of
 * registration).
 */
public class ServiceManager implements IServiceManager {
    private static final Logger LOGGER = Logger.getLogger(ServiceManager.class);

    /** Property holding the ranking of a service. */
    public static final String SERVICE_RANKING = "service.ranking";

    /**
     * Guarded by synchronizing on this map; each list is sorted by descending ranking.
     */
    private final Map<String, List<Registration>> itsServices = new HashMap<>();
    /**
     * Iterating in fire walks a snapshot, so listeners added or removed while an event is
     * delivered don't disturb that loop.
     */
    private final List<ServiceListener<?>> itsListeners = new CopyOnWriteArrayList<>();

    private static final class Registration {
        private final Object itsService;
        private final int itsRanking;

        Registration(Object aService, int aRanking) {
            itsService = aService;
            itsRanking = aRanking;
        }
    }

    @Override
    public void registerService(String aServiceName, Object aService, Properties aProperties) {
        int ranking = 0;
        // A Number is used as is; any other value is parsed from its text, so the String "5"
        // becomes 5, and a non-numeric string makes parseInt throw NumberFormatException before
        // anything is registered.
        Object value = aProperties == null ? null : aProperties.get(SERVICE_RANKING);
        if (value instanceof Number) {
            ranking = ((Number) value).intValue();
        } else if (value != null) {
            ranking = Integer.parseInt(value.toString().trim());
        }
        synchronized (itsServices) {
            List<Registration> list = itsServices.computeIfAbsent(aServiceName, k -> new ArrayList<>());
            // Skips every entry ranked equal or higher, so the new one goes after them: with
            // rankings 5,0,0 a new 0 lands at index 3 and a new 3 at index 1.
            int i = 0;
            while (i < list.size() && list.get(i).itsRanking >= ranking) {
                i++;
            }
            list.add(i, new Registration(aService, ranking));
        }
        LOGGER.debug("registered " + aServiceName + ": " + aService);
        // Fired after the lock is released, so listeners already find the service in the list and
        // run without the lock held.
        fire(new ServiceEvent<>(ServiceEvent.REGISTERED, aServiceName, aService));
    }

    @Override
    public void unregisterService(String aServiceName, Object aService) {
        Object removed = null;
        synchronized (itsServices) {
            List<Registration> list = itsServices.get(aServiceName);
            if (list != null) {
                for (Iterator<Registration> it = list.iterator(); it.hasNext();) {
                    Registration r = it.next();
                    // Matches by equals, not identity, and stops at the first match; a list
                    // emptied this way stays in the map, and getServices treats it like an unknown
                    // name.
                    if (r.itsService.equals(aService)) {
                        it.remove();
                        removed = r.itsService;
                        break;
                    }
                }
            }
        }
        if (removed == null) {
            LOGGER.warn("not registered under " + aServiceName + ": " + aService);
            return;
        }
        LOGGER.debug("unregistered " + aServiceName + ": " + removed);
        fire(new ServiceEvent<>(ServiceEvent.UNREGISTERING, aServiceName, removed));
    }

    @Override
    public <T> List<T> getServices(String aServiceName, Class<T> aType) {
        List<T> ret = new ArrayList<>();
        synchronized (itsServices) {
            List<Registration> list = itsServices.get(aServiceName);
            if (list != null) {
                for (Registration r : list) {
                    // cast throws ClassCastException if a registered service isn't of aType; the
                    // caller gets a fresh list.
                    ret.add(aType.cast(r.itsService));
                }
            }
        }
        return ret;
    }

    @Override
    public void addServiceListener(ServiceListener<?> aListener) {
        itsListeners.add(aListener);
    }

    @Override
    public void removeServiceListener(ServiceListener<?> aListener) {
        itsListeners.remove(aListener);
    }

    @SuppressWarnings("unchecked")
    private void fire(ServiceEvent<Object> aEvent) {
        for (ServiceListener<?> listener : itsListeners) {
            ((ServiceListener<Object>) listener).serviceChanged(aEvent);
        }
    }
}
