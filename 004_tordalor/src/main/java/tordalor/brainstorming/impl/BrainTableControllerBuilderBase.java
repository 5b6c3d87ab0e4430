package tordalor.brainstorming.impl;

import java.awt.geom.Rectangle2D;
import java.util.Objects;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Element;

import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;
import tordalor.brainstorming.builder.IBrainTableControllerBuilder;
import tordalor.brainstorming.controller.NonGrowingCardStackAreaController;

/**Base implementation of a {@link IBrainTableControllerBuilder}. This implementation assumes that the {@link IBrainTableControllerBuilder#forTopic(SeeMeBrainstormingGUITopic) topic},
 * the {@link IBrainTableControllerBuilder#forTagetElement(Element) target element}, the
 * {@link IBrainTableControllerBuilder#inSeeMeModel(SeeMeModel) seeMe model}, {@link IBrainTableControllerBuilder#setSeeMeSettings(SeeMeSettings) seeMeSettings}, 
 * the {@link IBrainTableControllerBuilder#setController(Controller) controller}, the {@link IBrainTableControllerBuilder#setBounds(Rectangle2D) bounds},
 * the {@link IBrainTableControllerBuilder#setCardLayerComponentFactory(ICardLayerComponentFactory) cardLayerFactory}, the {@link IBrainTableControllerBuilder#setLayerManager(IBrainstormingLayerManager) layerManager}
 * and the {@link IBrainTableControllerBuilder#setLayoutFactory(IBrainTableLayoutFactory) brainTableLayoutFactory} have been set.
 *
 */
abstract class BrainTableControllerBuilderBase implements IBrainTableControllerBuilder {

	/**
	 * Builder state is filled in by setters; required values are checked only when their getters
	 * are called.
	 */
	private Element targetElement;
	private SeeMeBrainstormingGUITopic topic;
	private IBrainstormingLayerManager layerManager;
	private IBrainTableLayoutFactory layoutFactory;
	private ICardLayerComponentFactory cardLayerComponentFactory;
	private SeeMeModel seeMeModel;
	private Rectangle2D bounds;
	private SeeMeSettings seeMeSettings;
	private Controller controller;

	@Override
	public IBrainTableControllerBuilder forTopic(SeeMeBrainstormingGUITopic topic) {
		this.topic = topic;
		return this;
	}

	@Override
	public IBrainTableControllerBuilder forTagetElement(Element element) {
		this.targetElement = element;
		return this;
	}

	@Override
	public void setLayerManager(IBrainstormingLayerManager manager) {
		this.layerManager = manager;
	}

	@Override
	public void setLayoutFactory(IBrainTableLayoutFactory factory) {
		this.layoutFactory = factory;
	}

	@Override
	public IBrainTableControllerBuilder inSeeMeModel(SeeMeModel model) {
		seeMeModel = model;
		return this;
	}

	@Override
	public void setBounds(Rectangle2D bounds) {
		this.bounds = bounds;
	}

	@Override
	public void setCardLayerComponentFactory(ICardLayerComponentFactory factory) {
		this.cardLayerComponentFactory = factory;
	}
	
	@Override
	public void setSeeMeSettings(SeeMeSettings settings) {
		seeMeSettings = settings;
	}
	
	@Override
	public void setController(Controller controller) {
		this.controller = controller;
	}

	/**@return the bounds
	 * @throws java.lang.NullPointerException if the bounds have not been {@link #setBounds(Rectangle2D) set}
	 */
	public Rectangle2D getBounds() {
		// The getters fail late: a value that was never set only throws here, not when build
		// starts.
		return Objects.requireNonNull(bounds);
	}

	/**@return the seeMeModel
	 * @throws java.lang.NullPointerException if the seeMeModel has not been {@link #inSeeMeModel(SeeMeModel) set}
	 */
	public SeeMeModel getSeeMeModel() {
		return Objects.requireNonNull(seeMeModel);
	}

	/**@return the element
	 * @throws java.lang.NullPointerException if the element has not been {@link #forTagetElement(Element) set}
	 */
	public Element getTargetElement() {
		return Objects.requireNonNull(targetElement);
	}

	/**@return the topic
	 * @throws java.lang.NullPointerException if the topic has not been {@link #forTopic(SeeMeBrainstormingGUITopic) set}
	 */
	public SeeMeBrainstormingGUITopic getTopic() {
		return Objects.requireNonNull(topic);
	}

	/**@return the layerManager
	 * @throws java.lang.NullPointerException if the layerManager has not been {@link #setLayerManager(IBrainstormingLayerManager) set}
	 */
	public IBrainstormingLayerManager getLayerManager() {
		return Objects.requireNonNull(layerManager);
	}

	/**@return the cardLayerComponentFactory
	 * @throws java.lang.NullPointerException if the cardLayerComponentFactory has not been {@link #setCardLayerComponentFactory(ICardLayerComponentFactory) set}
	 */
	public ICardLayerComponentFactory getCardLayerComponentFactory() {
		return Objects.requireNonNull(cardLayerComponentFactory);
	}
	
	/**@return the seeMeSettings
	 * @throws java.lang.NullPointerException if the seeMeSettings have not been {@link #setSeeMeSettings(SeeMeSettings) set}
	 */
	public SeeMeSettings getSeeMeSettings() {
		return Objects.requireNonNull(seeMeSettings);
	}
	
	/**@return the controller
	 * @throws java.lang.NullPointerException if the controller have not been {@link #setController(Controller) set}
	 */
	public Controller getController() {
		return Objects.requireNonNull(controller);
	}

	/**@return the brainTableLayoutFactory or <code>null</code>, if the factory has not been {@link #setLayoutFactory(IBrainTableLayoutFactory) set}
	 */
	public IBrainTableLayoutFactory getLayoutFactory() {
		// Unlike the other getters, this one can return null, so callers must allow for a missing
		// layout factory.
		return layoutFactory;
	}
	
	/**Creates a new {@link ICardAreaController}. This implementation creates a {@link NonGrowingCardStackAreaController}.
	 * @return the new {@link ICardAreaController}
	 * 
	 * @throws java.lang.NullPointerException if the layerManager or cardLayerComponentFactory
	 * have not been {@link #setLayerManager(IBrainstormingLayerManager) set} or {@link #setCardLayerComponentFactory(ICardLayerComponentFactory) set}
	 */
	public ICardAreaController createCardAreaController() {
		// Both factory and layer manager must be set before this call, or the getters throw.
		return new NonGrowingCardStackAreaController(getCardLayerComponentFactory(),
				getLayerManager());
	}
}
