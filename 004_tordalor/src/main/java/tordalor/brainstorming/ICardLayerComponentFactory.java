/*
 * Builds the canvas component for one card within given bounds, bound to its card area controller;
 * may throw UnsupportedCardException.
 */
package tordalor.brainstorming;

import java.awt.geom.Rectangle2D;

import tordalor.brainstorming.canvas.CardLayerComponent;

public interface ICardLayerComponentFactory {
    CardLayerComponent createCardLayerComponent(ICardAreaController cardAreaController, SeeMeBrainstormingCard card, Rectangle2D cardBounds) throws UnsupportedCardException;
}
