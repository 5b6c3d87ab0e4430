/*
 * Interface for assembling an IBrainTableController step by step. forTopic, forTagetElement and
 * inSeeMeModel return the builder so calls can be chained. The void setters supply the layout
 * factory, layer manager, bounds, card component factory, settings and controller. build produces
 * the finished controller.
 */
package tordalor.brainstorming.builder;

import java.awt.geom.Rectangle2D;

import seeme.canvas.event.Controller;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Element;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayoutFactory;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;

public interface IBrainTableControllerBuilder {

    IBrainTableControllerBuilder forTopic(SeeMeBrainstormingGUITopic topic);

    IBrainTableControllerBuilder forTagetElement(Element targetElement);

    IBrainTableControllerBuilder inSeeMeModel(SeeMeModel model);

    void setLayoutFactory(IBrainTableLayoutFactory layoutFactory);
    
    void setLayerManager(IBrainstormingLayerManager layerManager);
    
    void setBounds(Rectangle2D bounds);

    void setCardLayerComponentFactory(ICardLayerComponentFactory cardLayerComponentFactory);

    void setSeeMeSettings(SeeMeSettings seeMeSettings);

    void setController(Controller controller);

    /**
     * Declares the checked BuilderException, so every caller has to handle a failed build.
     */
    IBrainTableController build() throws BuilderException;
}
