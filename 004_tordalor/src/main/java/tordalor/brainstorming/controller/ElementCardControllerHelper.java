/*
 * Places new cards inside a model element. The target element is looked up by id through the brain
 * table controller. The usable area is the element's bounds with the card stack's bounds taken
 * out, and a position finder built over that area proposes the next card cell.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.model.structure.Element;

import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.canvas.DefaultCardPositionSearchStrategy;

public class ElementCardControllerHelper extends CardControllerHelperBase {

	private ElementBrainTableController brainTableController;
	private ICardStackAreaController cardAreaController;

	public ElementCardControllerHelper(
			ElementBrainTableController brainTableController,
			ICardStackAreaController cardAreaController) {
		super();
		this.brainTableController = brainTableController;
		this.cardAreaController = cardAreaController;
	}

	@Override
	public Optional<Point2D> getCellPositionForNewCard(Dimension2D cardCellSize) {
		Element element = getTargetElement();
		Shape searchArea = getCardsArea();
		Point2D position = DefaultCardPositionSearchStrategy
				.createElementPlaceFinder(searchArea, element)
				.getNextCardPosition(cardCellSize);
		// A null position from the finder becomes Optional.absent().
		return Optional.fromNullable(position);
	}

	@Override
	public Shape getCardsArea() {
		Rectangle2D bounds = getTargetElement().getBounds();
		Rectangle2D cardStackBounds = cardAreaController.getCardStackBounds();
		return removeCardStackBounds(bounds, cardStackBounds);
	}

	/**
	 * Looked up in the model by id on every call instead of being kept in a field, so it returns
	 * whatever object the model currently holds for that id.
	 */
	@Override
	public Element getTargetElement() {
		return (Element) brainTableController.getSeeMeModel().getModel()
				.getIdentifiable(brainTableController.getElementId());
	}

}
