/*
 * Embedded Jetty server that deploys and removes web apps as their descriptors appear in and leave
 * the service manager. One ContextHandlerCollection is the server's only handler, and every
 * deployed WebAppContext is added to it, so getContextPaths and undeploy both read that
 * collection. Registration events and installExistingApps both go through deploy, with the
 * thread's context class loader set to the app's loader for the duration. Unregistration goes
 * through undeploy, which stops and restarts the whole server around the removal.
 */
package tordalor.httpd.jetty;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.FilterMapping;
import org.eclipse.jetty.servlet.ServletHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.servlet.ServletMapping;
import org.eclipse.jetty.webapp.WebAppClassLoader;
import org.eclipse.jetty.webapp.WebAppContext;

import plugins.Jetty;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;
import seeme.utils.OrderClassLoader;

import tordalor.httpservice.IFilterDescriptor;
import tordalor.httpservice.IServletDescriptor;
import tordalor.httpservice.IWebAppDescriptor;

public class JettyEmbeddedServer extends ServiceAdapter<IWebAppDescriptor>
{
	
	private static final int DEFAULT_PORT = 8081;
	
	private static final Logger LOGGER = Logger.getLogger(JettyEmbeddedServer.class);
	
	/**
	 * Read once from the Jetty plug-in's settings key "port", falling back to 8081 when it is
	 * absent. It is declared before itsServer, so it is already set when the server is built.
	 */
	private final int itsPort = SeeMeContextFactory.getContext().getPlugInManager()
			.getPlugInHost(Jetty.class)
			.getPlugInSettings()
			.getInt("port", DEFAULT_PORT);
	private final Server itsServer = new Server(itsPort);
	
	private final ContextHandlerCollection contextHandlers = new ContextHandlerCollection();
	
	public JettyEmbeddedServer()
	{
		super(IWebAppDescriptor.SERVICE_NAME);
		// Every context added later goes into this collection, so requests reach deployed apps
		// only through it.
		itsServer.setHandler(contextHandlers);
	}
	
	
	public void start() throws Exception
	{
		itsServer.start();
	}
	
	public void stop() throws Exception
	{
		itsServer.stop();
	}
	
	/**
	 * @return a list of context paths as Strings or an empty list
	 */
	public List<String> getContextPaths()
	{
		List<String> ret = new ArrayList<String>();
		// A null handler array is treated as empty and gives an empty list. Only ContextHandler
		// entries contribute a path.
		Handler[] handlers = contextHandlers.getHandlers();
		if (handlers == null)
		{
			handlers = new Handler[0];
		}
		for (Handler handler : handlers)
		{
			if (handler instanceof ContextHandler)
			{
				ContextHandler ctx = (ContextHandler) handler;
				ret.add(ctx.getContextPath());
			}
		}
		return ret;
	}
	
	public int getPort()
	{
		return itsPort;
	}
	
	@Override
	protected void serviceChangedFiltered(ServiceEvent<IWebAppDescriptor> aEvent)
	{
		IWebAppDescriptor aWebAppDescriptor = aEvent.getService();
		// 1: service registered
		if (aEvent.getType() == 1)
		{
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			try
			{
				//Sets the context class loader for this Thread.
				//The context ClassLoader can be used by libraries to load classes which should be visible to the application.
				//Classloader wird während des Deployments gebraucht!
				Thread.currentThread().setContextClassLoader(aWebAppDescriptor.getClassLoader());
				deploy(aWebAppDescriptor);
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
			finally
			{
				// Restored in finally, so the thread gets its previous loader back even when
				// deploy fails.
				Thread.currentThread().setContextClassLoader(old);
			}
		}
		// 4: service unregistered
		else if (aEvent.getType() == 4)
		{
			try
			{
				undeploy(aWebAppDescriptor.getContextPath());
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
		}
	}
	
	void undeploy(String aContextPath) throws Exception
	{
		LOGGER.info("undeploy: contextPath='" + aContextPath + "'");
		
		// The whole server is stopped while the context is removed and restarted afterwards, so
		// every deployed app is briefly unavailable.
		itsServer.stop();
		
		Handler[] handlers = contextHandlers.getHandlers();
		if (handlers == null)
		{
			handlers = new Handler[0];
		}
		for (Handler handler : handlers)
		{
			if (handler instanceof WebAppContext)
			{
				WebAppContext ctx = (WebAppContext) handler;
				String contextPath = ctx.getContextPath();
				// StringUtils.equals is null-safe, so a null path matches a context whose path is
				// null. Only the first match is stopped and removed.
				if (StringUtils.equals(contextPath, aContextPath))
				{
					ctx.stop();
					contextHandlers.removeHandler(ctx);
					break;
				}
			}
		}
		
		itsServer.start();
	}
	
	void deploy(IWebAppDescriptor aWebAppDescriptor) throws Exception
	{
		String aWarBase = aWebAppDescriptor.getWarBase();
		String aContextPath = aWebAppDescriptor.getContextPath();
		ClassLoader aClassLoader = aWebAppDescriptor.getClassLoader();
		Map<String, Object> servletContextAttributes = aWebAppDescriptor.getServletContextAttributes();
		List<? extends IServletDescriptor> servlets = aWebAppDescriptor.getServlets();
		List<? extends IFilterDescriptor> filters = aWebAppDescriptor.getFilters();
		
		LOGGER.info("deploy: warBase='" + aWarBase + "', contextPath='" + aContextPath + "', classLoader=" + aClassLoader);
		
		// warBase is resolved as a resource of the app's own class loader. It must exist, because
		// its URL is dereferenced when the context is built.
		URL warBaseUrl = aClassLoader.getResource(aWarBase);
		
		URL defaults = SeeMeResourceGrabber.getResource(Jetty.class, "seeme-webdefault.xml");
		WebAppContext webApp = new WebAppContext(warBaseUrl.toExternalForm(), aContextPath);
		
		if (servletContextAttributes != null)
		{
			ServletContext servletContext = webApp.getServletContext();
			for (Map.Entry<String, Object> attribute : servletContextAttributes.entrySet())
			{
				servletContext.setAttribute(attribute.getKey(), attribute.getValue());
			}
		}
		
		Map<String, String> aliases = aWebAppDescriptor.getResourceAliases();
		if ((aliases != null) && !aliases.isEmpty())
		{
			webApp.setResourceAliases(aliases);
		}
		
		//Register Servlets and Filter
		ServletHandler servletHandler = webApp.getServletHandler();
		if (servlets != null)
		{
			for (IServletDescriptor descriptor: servlets)
			{
				// A descriptor without a servlet object gets a Jetty DefaultServlet, which serves
				// static content for its path specs.
				Object o = descriptor.getServlet()!=null? descriptor.getServlet():new DefaultServlet();
				ServletHolder sh = new ServletHolder((Servlet)o);
				sh.setName(descriptor.getName());
				// The mapping refers to the holder only by name, so both get the descriptor's
				// name.
				ServletMapping mapping = new ServletMapping();
				mapping.setPathSpecs(descriptor.getPathSpecs());
				mapping.setServletName(descriptor.getName());
				servletHandler.addServlet(sh);
				servletHandler.addServletMapping(mapping);
			}
		}
		if (filters != null)
		{
			for (IFilterDescriptor descriptor: filters)
			{
				FilterHolder fh = new FilterHolder(descriptor.getFilter());
				fh.setName(descriptor.getName());
				// Each filter applies both to the listed servlet names and to the path specs.
				FilterMapping mapping = new FilterMapping();
				mapping.setFilterName(descriptor.getName());
				mapping.setServletNames(descriptor.getServletNames());
				mapping.setPathSpecs(descriptor.getPathSpecs());
				servletHandler.addFilter(fh, mapping);
			}
		}
		
		
		if (aWebAppDescriptor.getWelcomeFiles() != null)
		{
			webApp.setWelcomeFiles(aWebAppDescriptor.getWelcomeFiles());
		}
		
		webApp.setDefaultsDescriptor(defaults.toExternalForm());
		
		// OrderClassLoader receives this class's loader and the app's loader, and the resulting
		// loader becomes the parent of the WebAppClassLoader.
		ClassLoader cc = new OrderClassLoader(JettyEmbeddedServer.class.getClassLoader(), new ClassLoader[]{aClassLoader});
		WebAppClassLoader webAppClassLoader = new WebAppClassLoader(cc, webApp);
		webApp.setClassLoader(webAppClassLoader);
		
		webApp.setServer(itsServer);
		// The context is added to the collection before it is started, so getContextPaths lists it
		// from then on.
		contextHandlers.addHandler(webApp);
		webApp.start();
	}
	
	
	public void installExistingApps()
	{
		// Deploys each descriptor that is already registered. One that fails is logged and
		// skipped, and the rest are still tried.
		List<IWebAppDescriptor> services = SeeMeContextFactory.getContext().getServiceManager().getServices(IWebAppDescriptor.SERVICE_NAME, IWebAppDescriptor.class);
		for (IWebAppDescriptor aWebAppDescriptor : services)
		{
			ClassLoader old = Thread.currentThread().getContextClassLoader();
			try
			{
				//Sets the context class loader for this Thread.
				//The context ClassLoader can be used by libraries to load classes which should be visible to the application.
				//Classloader wird während des Deployments gebraucht!
				Thread.currentThread().setContextClassLoader(aWebAppDescriptor.getClassLoader());
				deploy(aWebAppDescriptor);
			}
			catch (Exception e)
			{
				LOGGER.warn(e, e);
			}
			finally
			{
				Thread.currentThread().setContextClassLoader(old);
			}
		}
	}
	
}
