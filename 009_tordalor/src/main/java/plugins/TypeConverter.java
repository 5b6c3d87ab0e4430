/*
 * Registers a plug-in that converts model elements between types, through a canvas popup menu and
 * a ribbon group. init registers the popup service, builds the ribbon group and queues its
 * addition to the context tab. shutdown undoes both steps.
 */
package plugins;

import javafx.application.Platform;

import org.apache.log4j.Logger;

import seeme.canvas.editor.IPopupPlugIn;
import seeme.gui.SeeMeFrame;
import seeme.gui.ribbon.RibbonGroup;
import seeme.gui.ribbon.RibbonTab;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.typeconverter.TypeConverterMenu;
import tordalor.typeconverter.TypeConverterRibbon;

@PlugInDetail(provider = "ExtDev", plugInId = "plugins.TypeConverter", icon = "plugins/arrow_switch.png", description = "Ermöglicht das Konvertieren von Basistypen", resourceBundle = "tordalor.typeconverter.TypeConverter", displayName = "Type Converter", daemon = true)
public class TypeConverter extends SimplePlugInImpl {

	private static final Logger LOGGER = Logger.getLogger(TypeConverter.class);
	private RibbonGroup ribbonGroup;
	private RibbonTab ribbonTab;

	@Override
	public void init() throws PlugInException {
		LOGGER.info("Starting: TypeConverter");
		getServiceManager().registerService(IPopupPlugIn.SERVICE_NAME, new TypeConverterMenu(), null);

		ribbonGroup = new TypeConverterRibbon().init();
		ribbonTab = SeeMeFrame.getRibbonTab("ribbon.context");
		// The tab's group list is changed on the JavaFX application thread, so the group appears
		// only once the queued work runs.
		Platform.runLater(() -> ribbonTab.getRibbonGroups().add(ribbonGroup));

	}

	@Override
	public void shutdown() throws PlugInException {
		// A new menu instance is passed here. TypeConverterMenu compares by reflection over its
		// fields and has none, so this instance equals the one registered in init.
		getServiceManager().unregisterService(IPopupPlugIn.SERVICE_NAME, new TypeConverterMenu());
		Platform.runLater(() -> ribbonTab.getRibbonGroups().remove(ribbonGroup));
	}
}
