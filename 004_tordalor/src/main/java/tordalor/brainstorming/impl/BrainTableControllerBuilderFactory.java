/*
 * Creates a builder for a brain-table controller that is bound to a given target element. The
 * builder comes pre-filled with the layout factory, layer manager and card layer component factory
 * injected into this object. A canvas connector gets a CanvasBrainTableControllerBuilder, and any
 * other element must pass the brain-table target check to get an
 * ElementBrainTableControllerBuilder.
 */
package tordalor.brainstorming.impl;

import java.util.Objects;

import javax.annotation.Resource;

import seeme.brainstorming.util.Validation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.builder.IBrainTableControllerBuilder;
import tordalor.brainstorming.builder.IBrainTableControllerBuilderFactory;
import tordalor.brainstorming.util.SeeMeBrainstormingUtils;

public class BrainTableControllerBuilderFactory implements IBrainTableControllerBuilderFactory {

	@Resource
	private IBrainstormingLayerManager brainstormingLayerManager;
	@Resource
	private IBrainTableLayoutFactory brainTableLayoutFactory;
	@Resource
	private ICardLayerComponentFactory cardLayerComponentFactory;

	@Override
	public IBrainTableControllerBuilder createBuilder(Element targetElement) {
		Objects.requireNonNull(targetElement);
		Validation.checkArgument(
				ElementTypes.isCanvasConnector(targetElement)
						|| SeeMeBrainstormingUtils.isValidBrainTableTargetElement(targetElement));

		IBrainTableControllerBuilder builder = ElementTypes.isCanvasConnector(targetElement) ? //
				new CanvasBrainTableControllerBuilder() : new ElementBrainTableControllerBuilder();
		builder.forTagetElement(targetElement);
		builder.setLayoutFactory(brainTableLayoutFactory);
		builder.setLayerManager(brainstormingLayerManager);
		builder.setCardLayerComponentFactory(cardLayerComponentFactory);
		return builder;
	}

}
