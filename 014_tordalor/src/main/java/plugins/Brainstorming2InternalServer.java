/*
 * Brainstorming plug-in that, on init, builds two descriptors and registers both with the service
 * manager at the same ranking. The first is a web-app descriptor for the participant web client:
 * FreeMarker templates come from the classpath and servlets are mapped under the /brainstorming
 * context path. The second is a sync-service descriptor wrapping the injected kernel. The
 * @Resource fields must be injected before init, because both factory methods dereference them.
 * shutdown unregisters exactly the two instances stored by init, so init has to run first.
 */
package plugins;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.TemplateExceptionHandler;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.brainstorming.client.servlet.BrainstormingRedirectFilter;
import seeme.brainstorming.client.servlet.BrainstormingServlet;
import seeme.brainstorming.client.servlet.ServiceServlet;
import seeme.brainstorming.kernel.BrainstormingKernel;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.brainstorming.DirectSyncService;
import tordalor.brainstorming.InternalSyncService;
import tordalor.brainstorming.ctx.Brainstorming2InternalServerContext;
import tordalor.brainstorming.sync.DefaultSeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;
import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

@PlugInDetail(
		requiredStartedPlugIns = { "plugins.Brainstorming2Commons", "plugins.HttpService" },
		plugInId = "plugins.Brainstorming2InternalServer",
		provider = "XA, XB, XC, XD",
		icon = "plugins/brain.gif",
		displayName = "Brainstorming Internal Server Web Client")
@PlugInContext(
		beans = "META-INF/spring/plugins.Brainstorming2InternalServer-context.xml",
		contextType = Brainstorming2InternalServerContext.class)
public class Brainstorming2InternalServer extends SimplePlugInImpl {

	private static final Logger LOGGER = Logger.getLogger(Brainstorming2InternalServer.class);
	// Absolute classpath folder that ClassTemplateLoader resolves template names against, relative
	// to this class's loader.
	private static final String FREEMARKER_TEMPLATE_BASE = "/seeme/brainstorming/webclient/ftl";
	
	private final String contextPath = "/brainstorming";
	
    // Both descriptors are kept in fields so shutdown can unregister the same objects that init
    // registered.
    private IWebAppDescriptor webAppDescriptor;
    private SeeMeBrainstormingSyncServiceDescriptor syncServiceDescriptor;

    // The kernel comes from the plug-in's Spring bean file named in @PlugInContext; if it is
    // missing, building InternalSyncService fails when it calls setMessagePublisher on it.
    @Resource
    private BrainstormingKernel kernel;
    @Resource
    private ServiceServlet serviceServlet;
    @Resource
    private BrainstormingServlet brainstormingServlet;

    public Brainstorming2InternalServer() {
    }

    public void init() throws PlugInException {
        LOGGER.info("Starting: Brainstorming 2.0 Internal Server and Web Client");

        webAppDescriptor = createWebAppDescriptor();
        // Building the sync descriptor constructs an InternalSyncService, which installs its own
        // message publisher on the kernel.
        syncServiceDescriptor = createSyncServiceDescriptor(kernel);

        getServiceManager().registerService(IWebAppDescriptor.SERVICE_NAME, webAppDescriptor, ranking(20));
        getServiceManager().registerService(
        		SeeMeBrainstormingSyncServiceDescriptor.class.getName(), syncServiceDescriptor, ranking(20));
    }

    @Override
    public void shutdown() throws PlugInException {
        LOGGER.info("Stopping: Brainstorming 2.0 Internal Server and Web Client");

        // If init never ran or failed early, these descriptors are still null when passed here.
        getServiceManager().unregisterService(IWebAppDescriptor.SERVICE_NAME, webAppDescriptor);
        getServiceManager().unregisterService(SeeMeBrainstormingSyncServiceDescriptor.class.getName(), syncServiceDescriptor);
    }

    private IWebAppDescriptor createWebAppDescriptor() {
    	// The FreeMarker configuration is handed to the servlet before the servlet is added to the
    	// descriptor. HTML_DEBUG_HANDLER writes template errors into the rendered page instead of
    	// failing silently.
    	Configuration conf = new Configuration();
        conf.setObjectWrapper(new DefaultObjectWrapper());
        conf.setDefaultEncoding("UTF-8");
        conf.setTemplateLoader(new ClassTemplateLoader(getClass(), FREEMARKER_TEMPLATE_BASE));
        conf.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
        brainstormingServlet.setConfiguration(conf);
        // The map is empty but is still passed, so the descriptor receives a non-null attribute
        // map.
        Map<String, Object> contextAttributes = new HashMap<>();
        

        DefaultWebAppDescriptor descriptor =
            new DefaultWebAppDescriptor(
                getClass().getClassLoader(),
                "seeme/brainstorming/webclient/", contextPath, "Brainstorming: Participant Web Interface");
        descriptor.setServletContextAttributes(contextAttributes);
        // This servlet is added by name only, with no instance, and covers the static asset paths.
        descriptor.add("resourceServlet", new String[] { "/js/*", "/css/*", "/images/*", "/template/*" });
        descriptor.add(serviceServlet, "serviceServlet", new String[] { "/service/*" });
        descriptor.add(brainstormingServlet, "brainstormingServlet", new String[] { "/*" });
        // The filter's target array holds the servlet name given on the line above rather than a
        // URL pattern.
        descriptor.add(new BrainstormingRedirectFilter(), "redirectFilter", new String[] { "brainstormingServlet" }, null);

        return descriptor;
    }
    

    // The parameter shadows the kernel field. The descriptor is keyed by the kernel's class name,
    // and its service chains DirectSyncService over InternalSyncService.
    private SeeMeBrainstormingSyncServiceDescriptor createSyncServiceDescriptor(BrainstormingKernel kernel) {
        return new DefaultSeeMeBrainstormingSyncServiceDescriptor(
                BrainstormingKernel.class.getName(),
                "Internal Brainstorming Server", new DirectSyncService(new InternalSyncService(kernel)));
    }
    
}
