/*
 * Builds an element-bound table controller from the parts held by the base builder, with a new
 * layout and card area controller on each build. The controller is initialized before it is
 * returned.
 */
package tordalor.brainstorming.impl;

import java.util.Objects;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;
import tordalor.brainstorming.builder.BuilderException;
import tordalor.brainstorming.controller.ElementBrainTableController;

class ElementBrainTableControllerBuilder extends BrainTableControllerBuilderBase {

	@Override
	public IBrainTableController build() throws BuilderException {
		// Throws NullPointerException when no target element was set.
		Element target = Objects.requireNonNull(getTargetElement());
		SeeMeBrainstormingGUITopic topic = getTopic();
		SeeMeModel model = getSeeMeModel();
		IBrainstormingLayerManager layerManager = getLayerManager();
		IBrainTableLayout layout = getLayoutFactory().createBrainTableLayout();
		ICardAreaController cardAreaController = createCardAreaController();

		ElementBrainTableController controller =
				new ElementBrainTableController(target, topic, model, cardAreaController, layout,
						layerManager);
		// Init runs here, so callers receive a controller that is ready to use.
		controller.init();

		return controller;
	}
}
