/*
 * Wraps the WhiteTextInModifiers profile in a DefaultProfileProvider and registers it under
 * IProfileProvider.SERVICE_NAME when the plug-in starts. On shutdown it unregisters that same
 * instance. The annotations give the plug-in id, the resource bundle and image base for its UI,
 * and the Spring bean file loaded with PrintProfilesContext as its context type.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.commons.profile.IProfileProvider;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.profiles.DefaultProfileProvider;

import tordalor.PrintProfiles.WhiteTextInModifiers;
import tordalor.PrintProfiles.ctx.PrintProfilesContext;

@PlugInDetail(plugInId = "plugins.PrintProfiles", provider = "Robin Sample", displayName = "Print Profiles",
	              resourceBundle = "tordalor.PrintProfiles.PrintProfiles", // bundle with additional Text for PlugIn UI
	              imageBase = "/tordalor/PrintProfiles/images",  // base for Image references
	              daemon = true)
@PlugInContext(beans = "META-INF/spring/plugins.PrintProfiles-context.xml",  // path from classpath
	               contextType = PrintProfilesContext.class)
public class PrintProfiles extends SimplePlugInImpl {
	private final static org.apache.log4j.Logger LOGGER = org.apache.log4j.Logger.getLogger(PrintProfiles.class);
	/**
	 * Set only by init and kept so that shutdown removes the exact instance that was registered.
	 */
	private DefaultProfileProvider dpp;

	@Override
	public void init() throws PlugInException {
		LOGGER.info("Starting: PrintProfiles");
		dpp = new DefaultProfileProvider(new WhiteTextInModifiers());
		this.getServiceManager().registerService(IProfileProvider.SERVICE_NAME, dpp, null);
	}

	@Override
	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: PrintProfiles....");
		// Unregisters by both name and instance, so it relies on init having run first.
		this.getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, dpp);
	}
}
