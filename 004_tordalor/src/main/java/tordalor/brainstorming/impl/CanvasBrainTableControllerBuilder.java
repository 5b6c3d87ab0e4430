/*
 * Builds a CanvasBrainTableController from the base builder's topic, model, bounds and layer
 * manager, plus a fresh layout from the layout factory and a new card area controller. It then
 * attaches a selection feedback component. That component wraps the controller's own
 * BrainTableLayerComponent together with a resize controller, so the brain table controller must
 * exist first.
 */
package tordalor.brainstorming.impl;

import java.awt.geom.Rectangle2D;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeSettings;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;
import tordalor.brainstorming.builder.BuilderException;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.BrainTableSelectionFeedbackComponent;
import tordalor.brainstorming.controller.CanvasBrainTableController;
import tordalor.brainstorming.controller.DefaultCanvasBrainTableResizeController;

class CanvasBrainTableControllerBuilder extends BrainTableControllerBuilderBase {

	@Override
	public IBrainTableController build() throws BuilderException {

		SeeMeBrainstormingGUITopic topic = getTopic();
		SeeMeModel model = getSeeMeModel();
		Rectangle2D bounds = getBounds();
		IBrainstormingLayerManager layerManager = getLayerManager();
		// Each build gets its own layout, made by the no-argument factory method with empty
		// bounds.
		IBrainTableLayout layout = getLayoutFactory().createBrainTableLayout();
		ICardAreaController cardAreaController = createCardAreaController();

		CanvasBrainTableController controller = new CanvasBrainTableController(bounds, topic, model, cardAreaController,
				layout, layerManager);
		// Must run after construction, because it reads the controller's layer component.
		createBrainTableSelectionComponent(controller);

		return controller;
	}

	/**
	 * fetches the corresponding BrainTableLayerComponent from the controller,
	 * wraps it in a {@link BrainTableSelectionFeedbackComponent} with a new
	 * {@link DefaultCanvasBrainTableResizeController} and sets that on the
	 * controller.
	 */
	private void createBrainTableSelectionComponent(CanvasBrainTableController btController) {

		SeeMeSettings settings = getSeeMeSettings();
		Controller controller = getController();
		BrainTableLayerComponent component = btController.getBrainTableLayerComponent();
		// The resize controller receives the brain table controller, the settings and the base
		// builder's canvas Controller.
		DefaultCanvasBrainTableResizeController resizeController = new DefaultCanvasBrainTableResizeController(
				btController, settings, controller);

		BrainTableSelectionFeedbackComponent btsc = new BrainTableSelectionFeedbackComponent(component,
				resizeController);
		// The wrapper is stored back on the same controller it wraps, which links the two both
		// ways.
		btController.setBrainTableSelectionComponent(btsc);
	}
}
