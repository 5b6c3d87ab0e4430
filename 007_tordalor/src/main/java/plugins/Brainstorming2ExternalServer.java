/*
 * Connects the host application to an external brainstorming server. init builds a SOAP client for
 * the URL in the settings, wraps it in a SoapSyncService and registers that under the sync service
 * descriptor interface with ranking 20. shutdown reverses this: it unregisters the descriptor,
 * stops any running sync and, if the GUI plugin is started, turns off its external-server flag.
 * init must run before shutdown, because shutdown uses the descriptor that init stores.
 */
package plugins;

import javax.annotation.Resource;

import org.apache.cxf.jaxws.JaxWsProxyFactoryBean;
import org.apache.log4j.Logger;

import seeme.brainstorming.soap.BrainstormingSoapService;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SoapSyncService;
import tordalor.brainstorming.ctx.Brainstorming2ExternalServerContext;
import tordalor.brainstorming.proxy.Brainstorming2GUIPlugInProxy;
import tordalor.brainstorming.sync.DefaultSeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;

@PlugInDetail(displayName = "Brainstorming External Server", provider = "XY, QR", resourceBundle = "tordalor.brainstorming.brainstormingExt", plugInId = "plugins.Brainstorming2ExternalServer", icon = "plugins/brain.gif", requiredStartedPlugIns = {
		"plugins.Brainstorming2Commons"
})
@PlugInContext(beans = "META-INF/spring/plugins.Brainstorming2ExternalServer-context.xml", contextType = Brainstorming2ExternalServerContext.class)
public class Brainstorming2ExternalServer extends SimplePlugInImpl {
	// Same id as plugInId in the annotation; the preference panel uses it to shut down and restart
	// this plugin.
	public static final String finalPluginId = "plugins.Brainstorming2ExternalServer";
	private static final Logger LOGGER = Logger.getLogger(Brainstorming2ExternalServer.class);

	@Resource(name = "brainstorming-soap-sync-service")
	private BrainstormingSoapService service;
	private SeeMeBrainstormingSyncServiceDescriptor descriptor;
	private Brainstorming2GUIPlugInProxy bsGuiPlugInProxy;

	@Override
	public void init() throws PlugInException {
		LOGGER.info("Starting: Brainstorming 2.0 External Server Sync PlugIn");

		final JaxWsProxyFactoryBean factory = new JaxWsProxyFactoryBean();
		factory.setAddress(SeeMeContextFactory.getContext().getSeeMeSettings().getBrainstormingUrl());
		// The created proxy replaces any injected value of service, so calls go to the URL read
		// from the settings at this moment; a changed URL only takes effect after the plugin is
		// restarted.
		service = (BrainstormingSoapService) factory.create(BrainstormingSoapService.class);

		descriptor = createServiceDescriptor(service);
		getServiceManager()
				.registerService(SeeMeBrainstormingSyncServiceDescriptor.class.getName(), descriptor, ranking(20));
	}

	@Override
	public void shutdown() throws PlugInException {
		try {
		// Any exception during the lookup leaves bsGuiPlugInProxy as it was, which is null unless
		// set earlier, and the GUI step below is then skipped.
		bsGuiPlugInProxy = (Brainstorming2GUIPlugInProxy) SeeMeContextFactory.getContext().getPlugInManager()
				.getPlugInProxy(Brainstorming2GUIPlugInProxy.class);
		} catch (Exception f){}
		LOGGER.info("Stopping: Brainstorming 2.0 External Server Sync PlugIn");
		getServiceManager().unregisterService(SeeMeBrainstormingSyncServiceDescriptor.class.getName(), descriptor);
		// Null is passed as the service; SoapSyncService.stop only logs it, then stops any running
		// receiver and clears its running flag.
		descriptor.getSyncService().stop(null);

		
		if(bsGuiPlugInProxy != null && bsGuiPlugInProxy.isStarted()){
			bsGuiPlugInProxy.setExternalServerEnabeled(false);	
		}
		

	}

	private SeeMeBrainstormingSyncServiceDescriptor createServiceDescriptor(final BrainstormingSoapService service) {
		return new DefaultSeeMeBrainstormingSyncServiceDescriptor(BrainstormingSoapService.class.getName(),
				"External Brainstorming Server", new SoapSyncService(service));
	}

}
