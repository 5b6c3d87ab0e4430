/*
 * A daemon plug-in whose lifecycle hooks only log one message at start-up and one at shutdown. It
 * registers nothing and holds no state apart from its logger.
 */
package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

@PlugInDetail(plugInId = "plugins.Brainstorming2Commons", displayName = "Brainstorming 2.0 Commons", provider = "PS", daemon = true)
public class Brainstorming2Commons extends SimplePlugInImpl {
	
	private static final Logger LOGGER = Logger.getLogger(Brainstorming2Commons.class);

	@Override
	public void init() throws PlugInException {					
		LOGGER.info("Starting: Brainstorming 2.0 Commons");
	}
	
	@Override
	public void shutdown() throws PlugInException {		
		LOGGER.info("Shutting down: Brainstorming 2.0 Commons ...");
	}
}
