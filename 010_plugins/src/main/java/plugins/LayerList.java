package plugins;

import org.apache.log4j.Logger;

import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.layerlist.LayerListInspector;

/**
 * This class implements a plugin which adds an inspector listing
 * all layers of the current canvas together with some of their properties.
 * 
 * @see LayerListInspector 
 */
@PlugInDetail(provider="jdoe",plugInId="plugins.LayerList",displayName="Layer List",daemon=true)
public class LayerList extends SimplePlugInImpl {
	/**
	 * Shared by all instances of this plugin, used only for the startup message.
	 */
	private static final Logger LOGGER = Logger.getLogger(LayerList.class);
	
	private LayerListInspector inspector;

	@Override
	public void init() throws PlugInException {
		LOGGER.info("Starting: LayerList");
		// The inspector must be built and initialised before it is handed to the panel, so it is
		// complete when first shown.
		inspector = new LayerListInspector();
		inspector.initInspector();
		SeeMeContextFactory.getContext().getInspectorPanel().addInspector(inspector);
	}

	@Override
	public void shutdown() throws PlugInException {
		// Removes the same instance created in init; if init never ran, the field is still null.
		SeeMeContextFactory.getContext().getInspectorPanel().removeInspector(inspector);
	}

}
