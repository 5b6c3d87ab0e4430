/*
 * Adds the voting tools to the editor as a plug-in. init builds the visuals manager and the
 * inspector and takes the inspector's ribbon group. It then calls initAfterStart at once if the
 * main frame is already visible; otherwise editorStarted calls it later. initAfterStart creates
 * the RatingController, registers it as a listener on four event sources, puts the ribbon group
 * into the creativity tab and shows the stored title of the current voting. shutdown removes those
 * registrations and the ribbon group again, and getRatingInstance lets other classes reach the
 * registered plug-in object.
 */
package plugins;

import javafx.application.Platform;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeController;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.IEventCenter;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.extensible.ElementExtension;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.rating.RatingController;
import tordalor.rating.RatingInfo;
import tordalor.rating.gui.RatingInspector;
import tordalor.rating.visual.RatingVisualsManager;

@PlugInDetail(provider = "CL",
	displayName = "Voting",
	plugInId = "plugins.Rating",
	icon = "plugins/medal_gold_1.png",
	resourceBundle = "tordalor.rating.rating",
	imageBase = "/tordalor/rating/gifs",
	description = "Experimentelle Werkzeuge f\u00fcr's Voting")
public class Rating extends SimplePlugInImpl {
	@Deprecated
	public final static String KEY_RATINGCOUNT = "ratingCount"; 
	
	private static final Logger LOGGER = Logger.getLogger(Rating.class);

	private RatingVisualsManager visualsManager;
	private RatingInspector inspector;
	private RibbonGroup ribbonGroup;
	private RatingController ratingController;

	@Resource
	private Controller controller;

	@Resource
	private IEventCenter eventCenter;

	@Resource
	private SeeMeController seeMeController;

	@Resource
	private SeeMeProjectManager seeMeProjectManager;

	@Override
	public void init() {
		LOGGER.info("Starting: Rating");
		
		visualsManager = new RatingVisualsManager();
		inspector = new RatingInspector();
		// The ribbon group is only created here; it joins the ribbon later, in initAfterStart.
		ribbonGroup = inspector.initInspector();
		
		// When the plug-in loads after the frame is already shown, editorStarted will not come, so
		// the wiring is done now.
		if(SeeMeContextFactory.getContext().getSeeMeFrame().isVisible())
			initAfterStart();
	}

	public void initAfterStart() {
		// Each call creates a fresh controller, and shutdown unregisters only the one held in this
		// field.
		ratingController = new RatingController(visualsManager, inspector);

		controller.getMessageController().addListener(ratingController);
		eventCenter.addOpenedModelListListener(ratingController);
		seeMeController.addSeeMeActionListener(ratingController);
		// Only the model that is current now is registered here;
		// RatingController.changeCurrentModel moves that listener when another model becomes
		// current.
		seeMeProjectManager.getCurrentModel().getModel().addChangeListener(ratingController);

		// The ribbon is JavaFX UI, so its group list is changed on the JavaFX application thread
		// through Platform.runLater.
		Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.creativity").getRibbonGroups().add(ribbonGroup));

		ElementExtension extension = SeeMeContextFactory.getContext().getController().getModel()
				.getCanvasConnector().getExtensibleComponent()
				.getPersistentElementExtension(RatingInfo.class);
		
		// Titles are stored in the persistent RatingInfo extension under the voting index as a
		// string, so index 0 reads key "0".
		String text = (extension.getValue(String.valueOf(RatingInfo.currentVotingIndex)));
		inspector.getVotingText().setText(text);
		visualsManager.changeText(text);
		
		ratingController.refresh();
	}

	@Override
	public void shutdown() throws PlugInException {
		// shutdown uses ratingController, so initAfterStart must have run before it.
		controller.getMessageController().removeListener(ratingController);
		eventCenter.removeOpenedModelListListener(ratingController);
		seeMeController.removeSeeMeActionListener(ratingController);
		seeMeProjectManager.getCurrentModel().getModel().removeChangeListener(ratingController);

		visualsManager.cleanup();

		Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.creativity").getRibbonGroups().remove(ribbonGroup));

		// Switches the editor back to the select action, which leaves the rating tracker if it is
		// active.
		seeMeController.currentAction("action.Select", false);
	}

	@Override
	public void editorStarted() {
		initAfterStart();
	}

	public RatingVisualsManager getVisualsManager() {
		return visualsManager;
	}

	public RatingController getRatingController() {
		return ratingController;
	}

	public RatingInspector getRatingInspector() {
		return inspector;
	}

	/**
	 * RatingController uses this static lookup to read settings such as accumulation and the
	 * popover state.
	 */
	public static Rating getRatingInstance() {
		return (Rating) SeeMeContextFactory.getContext().getPlugInManager().getPlugIn(Rating.class);
	}
	
	/**
	 * Marked as published to the plug-in framework so that code outside this class can close the
	 * inspector popover.
	 */
	@PlugInPublishedMethod
	public void hidePopover() {
		getRatingInspector().getSeeMePopOver().hide();
	}

}
