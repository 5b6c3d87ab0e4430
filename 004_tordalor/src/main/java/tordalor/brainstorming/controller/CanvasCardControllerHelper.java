/*
 * Works out where cards may be placed on the canvas: the card area of the table layout minus the
 * card stack's bounds. New card positions are searched for within that shape and against the
 * model's elements. When the search finds no free position, an absent Optional is returned instead
 * of null.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Model;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.canvas.DefaultCardPositionSearchStrategy;

public class CanvasCardControllerHelper extends CardControllerHelperBase {
    private CanvasBrainTableController brainTableController;
    private ICardStackAreaController cardAreaController;

    public CanvasCardControllerHelper(CanvasBrainTableController brainTableController, ICardStackAreaController cardAreaController) {
        this.brainTableController = brainTableController;
        this.cardAreaController = cardAreaController;
    }

    @Override
    public Optional<Point2D> getCellPositionForNewCard(Dimension2D cardCellSize) {
        Shape searchArea = getCardsArea();
        Model model = brainTableController.getSeeMeModel().getModel();
        Point2D position = DefaultCardPositionSearchStrategy.createCanvasPlaceFinder(searchArea, model).getNextCardPosition(cardCellSize);
        return Optional.fromNullable(position);
    }

    @Override
    public Shape getCardsArea() {
        IBrainTableLayout layout = brainTableController.getBrainTableLayout();
        Rectangle2D bounds = layout.getCardAreaBounds();
        Rectangle2D cardStackBounds = cardAreaController.getCardStackBounds();
        return removeCardStackBounds(bounds, cardStackBounds);
    }
}
