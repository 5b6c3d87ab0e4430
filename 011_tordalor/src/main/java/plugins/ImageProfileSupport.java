/*
 * Adds background images for model elements to the host application. On init it registers a
 * profile provider wrapping the shared ImageProfileImpl instance, subscribes a
 * ProfileActivationCheckOnLoad listener to the injected event center and calls
 * ImageProfileUtils.activate. It also places a ribbon button that opens an ImageProfilePropsPanel
 * popover for the selected element. Shutdown undoes these steps in the same order. The published
 * addImage, removeImage and activate methods only forward to ImageProfileUtils, so other plugins
 * reach the same image store as the panel does. Init relies on itsEventCenter having been injected
 * through @Resource before it runs.
 */
package plugins;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import javax.annotation.Resource;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import seeme.commons.profile.IProfileProvider;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.event.IEventCenter;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.profiles.DefaultProfileProvider;
import seeme.system.SeeMeContextFactory;

import tordalor.profiles.image.ImageProfileImpl;
import tordalor.profiles.image.ImageProfilePropsPanel;
import tordalor.profiles.image.ImageProfileUtils;
import tordalor.profiles.image.ProfileActivationCheckOnLoad;

/**
 * Plugin for image-support for elements
 */
@PlugInDetail(plugInId = "plugins.ImageProfileSupport", provider = "Erika Beispiel", icon = "plugins/photos.png", resourceBundle = "tordalor.profiles.image.image-profile", description = "Bietet die Möglichkeit, Elemente mit Bildern zu hinterlegen.", displayName = "Image Profile Support", daemon = true)
public class ImageProfileSupport extends SimplePlugInImpl
{

  /** Logging */
  private static final Logger LOGGER = Logger.getLogger(ImageProfileSupport.class);
  
  /** EventCenter */
	@Resource
	private IEventCenter itsEventCenter;
	
	/** Listener */
	private ProfileActivationCheckOnLoad openedModelListListener;
	
	/**
	 * Init Plugin
	 * 
	 * @see seeme.plugin.IPlugIn#init()
	 */
	@Override
	public void init() throws PlugInException
	{
		// register some services
		getServiceManager().registerService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(ImageProfileImpl.getInstance()), null);
				
		// add listener
		this.openedModelListListener = new ProfileActivationCheckOnLoad();
		// The listener is kept in a field so that shutdown can remove this same object from the
		// event center.
		this.itsEventCenter.addOpenedModelListListener(this.openedModelListListener);
		
		// check all available classes
		ImageProfileUtils.activate();
		
		// One panel is built per init and reused for every click; each click rebinds it to the
		// current selection before showing it.
		final ImageProfilePropsPanel popsPanel = new ImageProfilePropsPanel();
		// A click takes element index 0 of the current model's selection, so it needs at least one
		// selected element; the popover is anchored to the button itself.
		addPic = SeeMeActions.addButton("\uf03e", 28d, event -> { popsPanel.setItsElement((Element) SeeMeContextFactory.getContext().getSeeMeProjectManager().getCurrentModel().getModel().getAllSelectedElements().get(0)); popsPanel.getPopOver().show(addPic); }); 
		addPic.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("Background")));
		// Ribbon changes go through Platform.runLater so they run on the JavaFX application
		// thread; the button joins the first group of the "ribbon.context" tab.
		Platform.runLater(() -> ((RibbonGroup) SeeMeFrame.getRibbonTab("ribbon.context").getRibbonGroups().get(0)).getNodes().add(addPic));
			
		LOGGER.debug("started.");
	}

	/**
	 * shutdown
	 * 
	 * @see seeme.plugin.IPlugIn#shutdown()
	 */
	@Override
	public void shutdown() throws PlugInException 
	{
		// unregister some services
		getServiceManager().unregisterService(IProfileProvider.SERVICE_NAME, new DefaultProfileProvider(ImageProfileImpl.getInstance()));
		
		// remove listener
		this.itsEventCenter.removeOpenedModelListListener(this.openedModelListListener);
		
		// check all available classes
		ImageProfileUtils.deactivate();
	    // The field is cleared after removal so the listener object is no longer held once the
	    // plugin is down.
	    this.openedModelListListener = null;
	
	    // Removes the static button that init added, again on the JavaFX thread.
	    Platform.runLater(() -> ((RibbonGroup) SeeMeFrame.getRibbonTab("ribbon.context").getRibbonGroups().get(0)).getNodes().remove(addPic));
		
		LOGGER.debug("shutdown.");
	}
	
  /**
   * Published for other plugins: stores raw image bytes for the element through ImageProfileUtils.
   */
  @PlugInPublishedMethod
  public void addImage(Element aElement, byte[] aImage) throws IOException
  {
    ImageProfileUtils.addImage(aElement, aImage);
  }

  @PlugInPublishedMethod
  public void addImage(Element aElement, InputStream aImage) throws IOException
  {
    ImageProfileUtils.addImage(aElement, aImage);
  }

  /**
   * Opening the file comes first, so a FileNotFoundException leaves the element's image untouched.
   */
  @PlugInPublishedMethod
  public void addImage(Element aElement, File aImage) throws IOException, FileNotFoundException
  {
    FileInputStream is = null;
    try
    {
      is = new FileInputStream(aImage);
      ImageProfileUtils.addImage(aElement, is);
    }
    finally
    {
      // closeQuietly accepts the null left by a failed open and swallows close errors, so an
      // exception from addImage is the one that reaches the caller.
      IOUtils.closeQuietly(is);
    }
  }

  @PlugInPublishedMethod
  public void removeImage(Element aElement)
  {
    ImageProfileUtils.removeImage(aElement);
  }
  
  /**
   * Activate the image profile
   */
  @PlugInPublishedMethod
  public void activate()
  {
    ImageProfileUtils.activate();
  }
  
  /**
   * Static, so the lambdas in init and shutdown share one button; each init replaces it.
   */
  private static Button addPic;
}
