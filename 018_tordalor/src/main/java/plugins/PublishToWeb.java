/*
 * Adds the upload panel to the host's "export" menu box when the plug-in starts and removes it
 * when the plug-in shuts down. init builds the panel with RibbonModelMenu, creates the export box
 * if it is missing, and then attaches the panel on the JavaFX thread. The forExport field is
 * shared between the two methods, so shutdown removes the exact instance that init added and
 * relies on init having run first.
 */
package plugins;

import javafx.application.Platform;
import javafx.scene.layout.VBox;

import org.apache.log4j.Logger;

import seeme.gui.SeeMeFrame;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;

import tordalor.publishtoweb.ctx.PublishToWebContext;
import tordalor.publishtoweb.gui.RibbonModelMenu;

/**
 * The bean file and context type are read by the plug-in host; the context type must match the
 * interface in tordalor.publishtoweb.ctx.
 */
@PlugInDetail(
  	plugInId = "plugins.PublishToWeb", 
  	provider = "mmuster", 
  	resourceBundle = "tordalor.publishtoweb.PublishToWeb", 
  	imageBase = "/tordalor/publishtoweb/images", 
  	displayName = "PublishToWeb", 
  	description = "Ermöglicht das Hochladen auf den WebEditor-Server.",
  	daemon = false)
@PlugInContext(beans = "META-INF/spring/plugins.PublishToWeb-context.xml", contextType = PublishToWebContext.class)
public class PublishToWeb extends SimplePlugInImpl {
	private static final Logger LOGGER = Logger.getLogger(PublishToWeb.class);
	VBox forSave;
	VBox forExport;
	
	@Override
	public void init() throws PlugInException {
		// The panel is built before the menu box exists, so only attaching it is deferred.
		forExport = new RibbonModelMenu().init();
		
		VBox menuBox = SeeMeFrame.getMenuBox("export");
		// The box is created only when the lookup finds none, so an existing export box is reused
		// rather than created again.
		if (menuBox == null){
			SeeMeFrame.addMenuBox("export");
		}
		
		// Scene graph changes are queued onto the JavaFX application thread, and the box is looked
		// up again inside the lambda so that it finds the box just created.
		Platform.runLater(()->{
			VBox menuBox2 = SeeMeFrame.getMenuBox("export");
			menuBox2.getChildren().add(forExport);
		});
		
		
		LOGGER.info("Starting: PublishToWeb");
	}

	@Override
	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: PublishToWeb....");
		Platform.runLater(()->{
			VBox menuBox2 = SeeMeFrame.getMenuBox("export");
			menuBox2.getChildren().remove(forExport);
		});
	}
}
