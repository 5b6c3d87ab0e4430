/*
 * Gives access to the four canvas layers used for brainstorming, each typed to the component it
 * holds: brain tables in a dual layer, card stacks, feedback components and cards.
 */
package tordalor.brainstorming;

import seeme.canvas.layer.CanvasLayer;

import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;
import tordalor.brainstorming.impl.BrainstormingLayerManager;

public interface IBrainstormingLayerManager {
    BrainstormingLayerManager.DualCanvasLayer<BrainTableLayerComponent> getBrainTableLayer();
    CanvasLayer<CardStackLayerComponent> getCardStackLayer();
    CanvasLayer<BrainTableFeedbackComponent> getFeedbackLayer();
    CanvasLayer<CardLayerComponent> getCardLayer();
}
