/*
 * Registers a daemon plug-in for .cme export and import. Its annotations give its metadata, the
 * Spring bean file and the CMEIOContext context type, and its startup is decided by
 * AlwaysStartupDecider.
 */
package plugins;

import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInStartup;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.plugin.startup.AlwaysStartupDecider;

import tordalor.cme.io.ctx.CMEIOContext;

@PlugInDetail(daemon = true,
              description = "Export und Import für .cme-Dateien.",
              displayName = "CME IO",
              icon = "seeme/gui/gifs/fileicons/cme.png",
              plugInId = "plugins.CMEIO",
              provider = "XYZ")
@PlugInContext(beans = "/META-INF/spring/plugins.CMEIO-context.xml",
               contextType = CMEIOContext.class)
@PlugInStartup(startup = AlwaysStartupDecider.class)
public class CMEIO extends SimplePlugInImpl {
	/**
	 * Shutdown has no work to do and throws nothing.
	 */
	@Override
	public void shutdown() throws PlugInException {}
}
