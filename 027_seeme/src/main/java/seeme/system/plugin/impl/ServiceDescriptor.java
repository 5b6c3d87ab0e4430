package seeme.system.plugin.impl;

import seeme.system.plugin.IServiceDescriptor;

/**
 * A service of a plug-in as declared by its {@link seeme.plugin.ServicePlugInDetail}.
 */
public class ServiceDescriptor implements IServiceDescriptor {
    /**
     * Must not be null: equals and hashCode call methods on it.
     */
    private final String itsService;
    private final boolean itsApi;
    private final boolean itsImplementation;

    /**
     * @param aService name of the service
     * @param aApi true if the plug-in provides the service's API
     * @param aImplementation true if the plug-in implements the service
     */
    public ServiceDescriptor(String aService, boolean aApi, boolean aImplementation) {
        itsService = aService;
        itsApi = aApi;
        itsImplementation = aImplementation;
    }

    @Override
    public String getServiceClassName() {
        return itsService;
    }

    @Override
    public boolean isImplementationProvider() {
        return itsImplementation;
    }

    @Override
    public boolean isApiProvider() {
        return itsApi;
    }

    @Override
    public boolean equals(Object aObject) {
        if (!(aObject instanceof ServiceDescriptor)) {
            return false;
        }
        ServiceDescriptor other = (ServiceDescriptor) aObject;
        return itsService.equals(other.itsService) && itsApi == other.itsApi
                && itsImplementation == other.itsImplementation;
    }

    @Override
    public int hashCode() {
        // The two low bits hold the flags, so descriptors that are equal hash alike. For example,
        // a name hash of 10 with API only gives 10 * 4 + 2 = 42.
        return itsService.hashCode() * 4 + (itsApi ? 2 : 0) + (itsImplementation ? 1 : 0);
    }

    @Override
    public String toString() {
        return itsService + (itsApi ? " api" : "") + (itsImplementation ? " implementation" : "");
    }
}
