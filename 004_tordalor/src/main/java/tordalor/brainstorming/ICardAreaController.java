/*
 * Controls the card area of one brain table. It is linked back to that table's controller, keeps a
 * grid size, creates card elements and comments from cards or their layer components, and can be
 * shown or hidden.
 */
package tordalor.brainstorming;

import java.awt.geom.Dimension2D;

import tordalor.brainstorming.canvas.CardLayerComponent;

public interface ICardAreaController {
    void setBrainTableController(IBrainTableController brainTableController);

    void createCardElement(SeeMeBrainstormingCard card);

    IBrainTableController getBrainTableController();

    void setGridSize(Dimension2D gridSize);

    Dimension2D getGridSize();

    void createCardElementFromComponent(CardLayerComponent cardLayerComponent);

    void display();
    void hide();

    void createCardComment(SeeMeBrainstormingCard card);
}
