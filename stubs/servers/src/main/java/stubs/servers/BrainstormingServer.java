// Stands in for the outside brainstorming server (SOAP sync service and participants' web client) of plug-in Brainstorming2ExternalServer.
package stubs.servers;

import java.util.prefs.Preferences;

import javax.servlet.ServletConfig;

import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFNonSpringServlet;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.FilterMapping;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;

import freemarker.cache.ClassTemplateLoader;
import freemarker.template.Configuration;

import seeme.brainstorming.client.servlet.BrainstormingRedirectFilter;
import seeme.brainstorming.client.servlet.BrainstormingServlet;
import seeme.brainstorming.client.servlet.ServiceServlet;
import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.kernel.BrainstormingKernel;
import seeme.brainstorming.soap.BrainstormingSoapService;

/**
 * A brainstorming server on one port over one BrainstormingKernel: the SOAP service
 * BrainstormingSoapService at /brainstorming-ws (CXF) and the participants' web client at
 * /brainstorming. Start: {@code java -cp <class path> stubs.servers.BrainstormingServer [port] [-p]};
 * -p points the editor's settings brainstormingUrl and brainstormingUrlForBrowser at this server.
 */
public final class BrainstormingServer {

    private static final Logger LOGGER = Logger.getLogger(BrainstormingServer.class);

    public static final int DEFAULT_PORT = 8082;
    public static final String SOAP_PATH = "/brainstorming-ws";
    public static final String CLIENT_PATH = "/brainstorming";

    /** The editor's preferences node (bean settingsStore of the editor context). */
    private static final String EDITOR_PREFERENCES = "seeme10";

    private final BrainstormingKernel kernel = new BrainstormingKernel();
    private final Server server;

    public BrainstormingServer(int port) {
        server = new Server(port);
        ContextHandlerCollection contexts = new ContextHandlerCollection();
        contexts.addHandler(createSoapContext());
        contexts.addHandler(createClientContext());
        server.setHandler(contexts);
    }

    public void start() throws Exception {
        server.start();
    }

    public void stop() throws Exception {
        server.stop();
    }

    private ServletContextHandler createSoapContext() {
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        context.setContextPath(SOAP_PATH);
        // the setting brainstormingUrl has no trailing slash: no redirect for it
        context.setAllowNullPathInfo(true);
        CXFNonSpringServlet servlet = new CXFNonSpringServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void loadBus(ServletConfig config) {
                super.loadBus(config);
                JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
                factory.setBus(getBus());
                factory.setServiceClass(BrainstormingSoapService.class);
                factory.setServiceBean(new KernelSoapService(kernel));
                factory.setAddress("/");
                factory.create();
            }
        };
        ServletHolder holder = new ServletHolder("cxf", servlet);
        holder.setInitOrder(0);
        context.addServlet(holder, "/*");
        return context;
    }

    /** The same web app plug-in Brainstorming2InternalServer hands to the Jetty plug-in. */
    private ServletContextHandler createClientContext() {
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath(CLIENT_PATH);
        context.setBaseResource(Resource.newResource(BrainstormingServer.class.getResource("/seeme/brainstorming/webclient/")));
        Configuration configuration = new Configuration(Configuration.VERSION_2_3_0);
        configuration.setDefaultEncoding("UTF-8");
        configuration.setTemplateLoader(new ClassTemplateLoader(BrainstormingServer.class, "/seeme/brainstorming/webclient/ftl"));
        BrainstormingServlet page = new BrainstormingServlet(kernel);
        page.setConfiguration(configuration);
        ServletHolder resources = new ServletHolder("resourceServlet", DefaultServlet.class);
        resources.setInitParameter("dirAllowed", "false");
        context.addServlet(resources, "/js/*");
        context.addServlet(new ServletHolder("serviceServlet", new ServiceServlet(kernel)), "/service/*");
        context.addServlet(new ServletHolder("brainstormingServlet", page), "/*");
        FilterHolder filter = new FilterHolder(new BrainstormingRedirectFilter());
        filter.setName("redirectFilter");
        FilterMapping mapping = new FilterMapping();
        mapping.setFilterName("redirectFilter");
        mapping.setServletNames(new String[] { "brainstormingServlet" });
        context.getServletHandler().addFilter(filter, mapping);
        return context;
    }

    /**
     * Starts the server and waits until it stops.
     *
     * @param args [port] [-p]
     */
    public static void main(String[] args) throws Exception {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.INFO);
        int port = DEFAULT_PORT;
        boolean pointEditor = false;
        for (String arg : args) {
            if ("-p".equals(arg)) {
                pointEditor = true;
            } else {
                port = Integer.parseInt(arg);
            }
        }
        BrainstormingServer server = new BrainstormingServer(port);
        server.start();
        String base = "http://localhost:" + port;
        LOGGER.info("SOAP service at " + base + SOAP_PATH + ", participants' page at " + base + CLIENT_PATH);
        if (pointEditor) {
            Preferences preferences = Preferences.userRoot().node(EDITOR_PREFERENCES);
            preferences.put("brainstormingUrl", base + SOAP_PATH);
            preferences.put("brainstormingUrlForBrowser", base + CLIENT_PATH);
            preferences.flush();
            LOGGER.info("The editor's settings brainstormingUrl and brainstormingUrlForBrowser point here now.");
        }
        server.server.join();
    }

    /** The SOAP service over the kernel. */
    private static final class KernelSoapService implements BrainstormingSoapService {

        private final BrainstormingKernel kernel;

        KernelSoapService(BrainstormingKernel kernel) {
            this.kernel = kernel;
        }

        @Override
        public PublishSessionResult publish(PublishSessionCommand command) {
            return kernel.publish(command);
        }

        @Override
        public SyncResult sync(SyncCommand command) {
            return kernel.sync(command);
        }

        @Override
        public GetMessagesResult getMessages(GetMessagesCommand command) {
            return kernel.getMessages(command);
        }
    }
}
