package seeme.system.ctx.spring.xml;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.IServiceManager;

/**
 * Registers a bean of a plug-in context as a service of the editor's service manager while the
 * context runs: from its start until it is closed. In a plug-in's context XML it is written
 * {@code <editor:service name="SERVICE_NAME" ref="beanName" ranking="10"/>} (ranking optional,
 * see {@link EditorNamespaceHandler}).
 */
public class ServiceRegistration implements InitializingBean, DisposableBean {

    private static final Logger LOGGER = Logger.getLogger(ServiceRegistration.class);

    private String itsServiceName;
    private Object itsService;
    private Integer itsRanking;

    public void setServiceName(String aServiceName) {
        itsServiceName = aServiceName;
    }

    public void setService(Object aService) {
        itsService = aService;
    }

    /**
     * @param aRanking orders the services of one name, higher first; none gives 0
     */
    public void setRanking(Integer aRanking) {
        itsRanking = aRanking;
    }

    @Override
    public void afterPropertiesSet() {
        LOGGER.debug("registering " + itsService + " as " + itsServiceName);
        // Registers at context start. Without a ranking, null is passed and the service manager
        // decides what that means.
        getServiceManager().registerService(itsServiceName, itsService,
                itsRanking == null ? null : SimplePlugInImpl.ranking(itsRanking));
    }

    @Override
    public void destroy() {
        // Unregisters the same name and object pair, so both must be unchanged since
        // afterPropertiesSet.
        getServiceManager().unregisterService(itsServiceName, itsService);
    }

    /**
     * The manager is looked up on each call, not stored, from the editor context, which must exist
     * by then.
     */
    private static IServiceManager getServiceManager() {
        return SeeMeContextFactory.getContext().getServiceManager();
    }
}
