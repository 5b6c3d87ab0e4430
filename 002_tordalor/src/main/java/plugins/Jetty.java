/*
 * Plug-in that runs an embedded Jetty server as a service provider. init creates and starts a
 * JettyEmbeddedServer and deploys the web apps that are already registered. It then subscribes the
 * server to later web app registrations and publishes a web server descriptor carrying the port.
 * shutdown undoes these steps and stops the server. The port and context path queries delegate to
 * the same server instance, so init must have run first.
 */
package plugins;

import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.Toolbox;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;

import tordalor.httpd.jetty.JettyEmbeddedServer;
import tordalor.httpservice.DefaultWebServerDescriptor;
import tordalor.httpservice.IWebServerDescriptor;

@PlugInDetail(
		provider = "DevA",
		plugInId = "plugins.Jetty",
		requiredStartedPlugIns = { "plugins.HttpService" },
		description = "Startet einen embedded-Jetty, in den sich verschiedene Web-Applikationen einbinden können.",
		icon = "plugins/html.png",
		imageBase = "/tordalor/httpd/jetty/resources",
		services = @ServicePlugInDetail(service = "HttpServiceProvider", implementation = true),
		daemon = true)
public class Jetty extends SimplePlugInImpl implements ServicePlugIn
{
	
	private static final Logger LOGGER = Logger.getLogger(Jetty.class);
	
	private JettyEmbeddedServer itsEmbeddedServer;
	
	//- Interface: PlugIn
	
	@Override
	public void init() throws PlugInException
	{
		//Tell the Jasper engine not to use the JSR 199 compiler
		System.setProperty("org.apache.jasper.compiler.disablejsr199", "true");
		// Start must come before installExistingApps. The listener and descriptor are registered
		// only after both succeed, so a failure here throws before anything is registered.
		try
		{
			itsEmbeddedServer = new JettyEmbeddedServer();
			itsEmbeddedServer.start();
			itsEmbeddedServer.installExistingApps();
		}
		catch (Exception e)
		{
			// Any exception that gets past Toolbox.rethrowChecked is wrapped, with the original as
			// cause.
			Toolbox.rethrowChecked(e, PlugInException.class);
			throw new PlugInException(e.getMessage(), e);
		}
		getServiceManager().addServiceListener(itsEmbeddedServer);
		getServiceManager().registerService(IWebServerDescriptor.SERVICE_NAME, createWebServerDescriptor(), null);
		LOGGER.debug("started.");
	}
	
	private IWebServerDescriptor createWebServerDescriptor()
	{
		return new DefaultWebServerDescriptor("Jetty", itsEmbeddedServer.getPort());
	}
	
	@Override
	public void shutdown() throws PlugInException
	{
		// The listener is removed and the descriptor withdrawn before the server is stopped, the
		// reverse of the order in init.
		getServiceManager().removeServiceListener(itsEmbeddedServer);
		getServiceManager().unregisterService(IWebServerDescriptor.SERVICE_NAME, createWebServerDescriptor());
		try
		{
			itsEmbeddedServer.stop();
		}
		catch (Exception e)
		{
			Toolbox.rethrowChecked(e, PlugInException.class);
			throw new PlugInException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * 
	 * @return the list of installed, running web apps
	 */
	public List<String> getContextPaths()
	{
		return itsEmbeddedServer.getContextPaths();
	}
	
	/** Liefert den Port, auf dem der Jetty nun lauscht */
	public int getPort()
	{
		return itsEmbeddedServer.getPort();
	}
	
}
