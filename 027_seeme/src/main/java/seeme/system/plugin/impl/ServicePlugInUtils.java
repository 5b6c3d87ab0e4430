package seeme.system.plugin.impl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.IServiceDescriptor;

/**
 * Helpers for the services that plug-ins declare in their
 * {@link seeme.plugin.PlugInDetail#services()}.
 */
public final class ServicePlugInUtils {

    private ServicePlugInUtils() {
    }

    /**
     * @param aPlugInIds ids of available plug-ins
     * @return the names of all services these plug-ins provide an API or an
     *         implementation of (a new, modifiable collection)
     */
    public static Collection<String> findServices(Collection<String> aPlugInIds) {
        IPlugInManager manager = GenericContextFactory.getContext(SystemContext.class).getPlugInManager();
        Set<String> ret = new HashSet<>();
        // Ids without a descriptor are skipped. A service declared by several plug-ins appears
        // once, since the result is a set.
        for (String id : aPlugInIds) {
            IPlugInDescriptor descriptor = manager.getDescriptor(id);
            if (descriptor != null) {
                for (IServiceDescriptor service : descriptor.getServiceDescriptors()) {
                    ret.add(service.getServiceClassName());
                }
            }
        }
        return ret;
    }

    /**
     * Collects, while visiting the plug-ins, which plug-in provides the API of a
     * service and which implement it.
     */
    public static class ServicePlugInFinder implements IPlugInManager.IPlugInVisitor {
        private final Map<String, String> itsApiProviders = new HashMap<>();
        private final Map<String, Set<String>> itsImplementors = new HashMap<>();

        @Override
        public void visit(IPlugInDescriptor aDescriptor) {
            for (IServiceDescriptor service : aDescriptor.getServiceDescriptors()) {
                if (service.isApiProvider()) {
                    // One API provider per service: if several plug-ins declare it, the one
                    // visited last wins.
                    itsApiProviders.put(service.getServiceClassName(), aDescriptor.getPlugInId());
                }
                if (service.isImplementationProvider()) {
                    // Any number of plug-ins may implement a service.
                    itsImplementors.computeIfAbsent(service.getServiceClassName(), k -> new HashSet<>())
                            .add(aDescriptor.getPlugInId());
                }
            }
        }

        /**
         * @param aService name of a service
         * @return id of the plug-in providing the service's API, or null
         */
        public String getServiceApiProviderId(String aService) {
            return itsApiProviders.get(aService);
        }

        /**
         * @param aService name of a service
         * @return ids of the plug-ins implementing the service
         */
        public Set<String> getServiceImplementorIds(String aService) {
            Set<String> ids = itsImplementors.get(aService);
            // A copy, or a new empty set when nobody implements the service, so callers may change
            // the result without touching the finder.
            return ids == null ? new HashSet<String>() : new HashSet<>(ids);
        }
    }
}
