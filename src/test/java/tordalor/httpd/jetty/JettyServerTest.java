/*
 * Starts the Jetty plug-in on a free port written into its settings and registers a web app with
 * one probe servlet as an IWebAppDescriptor service. It then checks that the app answers under
 * /probe and answers 404 once unregistered. HttpService is started first if it is not already
 * running. The finally block shuts Jetty down and removes the port setting.
 */
package tordalor.httpd.jetty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

import plugins.Jetty;

import seeme.EditorFixture;
import seeme.system.SeeMeContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.impl.PlugInManager;
import seeme.system.service.IServiceManager;
import seeme.system.settings.SettingsStore;

import tordalor.httpservice.DefaultWebAppDescriptor;
import tordalor.httpservice.IWebAppDescriptor;
import tordalor.httpservice.IWebServerDescriptor;

/**
 * Plug-in Jetty, started by the user: it listens on the port of its setting and serves each web
 * app registered as IWebAppDescriptor service under its context path until the app is
 * unregistered.
 */
public class JettyServerTest {

    /**
     * Opening only builds the connection; the request is sent when getInputStream or
     * getResponseCode is called.
     */
    private static HttpURLConnection open(int aPort, String aPath) throws IOException {
        return (HttpURLConnection) new URL("http://localhost:" + aPort + aPath).openConnection();
    }

    @Test
    public void servesRegisteredWebAppsOnThePortOfItsSetting() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        IPlugInManager plugIns = ctx.getPlugInManager();
        IServiceManager services = ctx.getServiceManager();
        int port;
        // Port 0 makes the system pick a free port; try-with-resources closes the socket so Jetty
        // can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SettingsStore setting = ctx.getSeeMeSettings().getBasePrefs().node(PlugInManager.NODE_PLUGINS).node("plugins.Jetty");
        setting.putInt("port", port);
        // Guarded so the plug-in is not started a second time when an earlier test already started
        // it.
        if (!plugIns.isPlugInStarted("plugins.HttpService")) {
            plugIns.startPlugIn("plugins.HttpService");
        }
        plugIns.startPlugIn("plugins.Jetty");
        DefaultWebAppDescriptor app = new DefaultWebAppDescriptor(getClass().getClassLoader(), "tordalor/httpd/jetty/", "/probe");
        app.add(new HttpServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws IOException {
                aResponse.getWriter().write("probe " + aRequest.getPathInfo());
            }
        }, "probe", new String[] { "/*" });
        try {
            // The web server descriptor service reports the port taken from the setting.
            assertEquals(port, services.getServices(IWebServerDescriptor.SERVICE_NAME, IWebServerDescriptor.class).get(0).getPort());
            services.registerService(IWebAppDescriptor.SERVICE_NAME, app, null);
            assertEquals("probe /hello", IOUtils.toString(open(port, "/probe/hello").getInputStream(), "UTF-8"));
            assertTrue(plugIns.getPlugIn(Jetty.class).getContextPaths().contains("/probe"));

            services.unregisterService(IWebAppDescriptor.SERVICE_NAME, app);
            // After unregistering, the context path no longer answers, so the server replies 404.
            assertEquals(404, open(port, "/probe/hello").getResponseCode());
        } finally {
            plugIns.shutdownPlugIn("plugins.Jetty");
            // Removing the key leaves later tests with the plug-in's default port.
            setting.remove("port");
        }
    }
}
