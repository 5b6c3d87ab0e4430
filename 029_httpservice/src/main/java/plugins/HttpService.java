package plugins;

import seeme.plugin.PlugInDetail;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;

/**
 * Provides the API of the service "HttpServiceProvider" (the descriptors in
 * {@code tordalor.httpservice}); web servers such as plugins.Jetty implement it and web apps are
 * handed to them as services.
 */
@PlugInDetail(plugInId = "plugins.HttpService", displayName = "HTTP Service",
		services = @ServicePlugInDetail(service = "HttpServiceProvider", api = true), daemon = true)
public class HttpService extends SimplePlugInImpl implements ServicePlugIn {
}
