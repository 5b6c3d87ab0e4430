/*
 * Plug-in lifecycle for quick search. init builds the search ribbon group through the
 * SearchToolbarBuilder singleton and adds it to the start ribbon tab. It then registers a feedback
 * canvas layer that holds the highlight of the current hit, and attaches a model focus listener.
 * shutdown undoes these steps and cancels the search before the layer is removed.
 */
package plugins;

import javafx.application.Platform;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.gui.SeeMeFrame;
import seeme.gui.event.IEventCenter;
import seeme.gui.ribbon.RibbonGroup;
import seeme.gui.ribbon.RibbonTab;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.QuickSearch.QuickSearchModelListener;
import tordalor.QuickSearch.SearchToolbarBuilder;
import tordalor.QuickSearch.ctx.QuickSearchContext;

@PlugInDetail(plugInId = "plugins.QuickSearch",
		provider = "Jordan",
		resourceBundle = "tordalor.QuickSearch.QuickSearch",
		imageBase = "/tordalor/QuickSearch/images",
		requiredStartedPlugIns = "plugins.Indication",
		displayName = "QuickSearch",
		daemon = true)
@PlugInContext(
		beans = "META-INF/spring/plugins.QuickSearch-context.xml",
		contextType = QuickSearchContext.class)
public class QuickSearch extends SimplePlugInImpl {
	
	private static final Logger LOGGER = Logger.getLogger(QuickSearch.class);
	
	/**
	 * Static so QuickSearchWizard can reach it through getQuickSearchFeedbackLayer; it is null
	 * until init runs and is not cleared by shutdown.
	 */
	private static CanvasLayer<LayerComponent> quickSearchFeedbackLayer;
	
	private RibbonGroup quickSearchRibbon;
	private RibbonTab ribbonTab;
	private QuickSearchModelListener listener;
	
	@Resource
	private IEventCenter eventCenter;

	public void init() throws PlugInException {
		LOGGER.info("Starting: QuickSearch");
		
		quickSearchRibbon = SearchToolbarBuilder.getInstance().createSearchRibbon();
		ribbonTab = SeeMeFrame.getRibbonTab("ribbon.start");
		// The ribbon group list is JavaFX state, so the add is queued on the FX application thread
		// instead of running on the caller's thread.
		Platform.runLater( () -> {
			ribbonTab.getRibbonGroups().add(quickSearchRibbon);
		});
		
		quickSearchFeedbackLayer = new CanvasLayer<LayerComponent>(5);
        quickSearchFeedbackLayer.setName("QuickSearchFeedbackLayer");
        SeeMeContextFactory.getContext().getLayerManager().addLayer(quickSearchFeedbackLayer);
		
        listener = new QuickSearchModelListener();
        eventCenter.addModelFocusListener(listener);
	}
	
	@Override
	public void shutdown() throws PlugInException {
		LOGGER.info("Shutting down: QuickSearch....");
		
		// Runs while the feedback layer is still registered, so the current highlight is taken off
		// it and the popover is closed and reset.
		SearchToolbarBuilder.getInstance().cancel();
		
		SeeMeContextFactory.getContext().getLayerManager().removeLayer(quickSearchFeedbackLayer);
		
		ribbonTab = SeeMeFrame.getRibbonTab("ribbon.start");
		Platform.runLater( () -> {
			ribbonTab.getRibbonGroups().remove(quickSearchRibbon);
		});
		eventCenter.removeModelFocusListener(listener);
	}
	
	public static CanvasLayer<LayerComponent> getQuickSearchFeedbackLayer() {
		return quickSearchFeedbackLayer;
	}
}
