package tordalor.brainstorming.controller;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import com.google.common.base.Optional;

import seeme.model.structure.Element;

/**
 * Knows where the cards of a brain table may lie: on the canvas or inside a target element.
 */
public interface ICardControllerHelper {

    /**
     * @return the position of a free cell of the given size for a new card, absent if none is free
     */
    Optional<Point2D> getCellPositionForNewCard(Dimension2D cardCellSize);

    /**
     * @return the area in which cards lie, without the card stack
     */
    Shape getCardsArea();

    /**
     * @return the element the table is built on, null for a table on the canvas
     */
    Element getTargetElement();
}
