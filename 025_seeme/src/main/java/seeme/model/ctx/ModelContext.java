/*
 * Gathers the services that model code depends on into one typed interface extending
 * GenericContext. Every getter carries a @Resource name that identifies the object it returns. The
 * getters for the main view, overview, frame, message factory and controller are marked
 * deprecated.
 */
package seeme.model.ctx;

import java.util.Map;

import javax.annotation.Resource;

import seeme.commons.IImageCache;
import seeme.commons.canvas.IGridConfiguration;
import seeme.commons.canvas.IView;
import seeme.commons.model.message.IMessageFactory;
import seeme.model.structure.utils.builder.IElementBuilder;
import seeme.system.ctx.GenericContext;
import seeme.system.utils.IResourceGrabber;

public interface ModelContext extends GenericContext {

	/**
	 * Resource names need not match getter names, as here, so renaming a getter leaves its lookup
	 * key unchanged.
	 */
	@Resource(name = "linkActivator")
	ILinkActivator_for_Model getModelLinkActivator();

	@Resource(name = "view")
	@Deprecated
	IView getMainView();

	@Resource(name = "imageCache")
	IImageCache getImageCache();

	@Resource(name = "seeMeFrame")
	@Deprecated
	ISeeMeFrame_for_Model getSeeMeFrame();

	@Resource(name = "viewOverview")
	@Deprecated
	IView getOverview();

	@Resource(name = "seeMeSettings")
	IModelSettings getModelSettings();

	@Resource(name = "messageFactory")
	@Deprecated
	IMessageFactory getMessageFactory();

	@Resource(name = "controller")
	@Deprecated
	IController_for_Model getController();

	@Resource(name = "resourceGrabber")
	IResourceGrabber getResourceGrabber();

	@Resource(name = "copyPasteManager")
	ICopyPasteManager_for_Model getCopyPasteManager();

	@Resource(name = "elementBuilders")
	Map<String, IElementBuilder> getElementBuilders();

	@Resource(name = "shrinkGUIManager")
	IShrinkGUIManager_for_Model getShrinkGUIManager();

	/**
	 * The resource named gridController is exposed only through its IGridConfiguration type.
	 */
	@Resource(name = "gridController")
	IGridConfiguration getGridController();
	
	@Resource(name = "modelFactorySupport")
	IModelFactorySupport getModelFactorySupport();
	
	/**
	 * Supplies the close and zoom buttons shown for an element.
	 */
	@Resource(name = "modelFeedbackButtonFactory")
	IFeedbackButtonFactory getFeedbackButtonFactory();
	
	@Resource(name = "modelFeedbackLayerProvider")
	IFeedbackLayerProvider getFeedbackLayerProvider();

}
