/*
 * Declares the controller of one brain table. It hands out the table's layout, drawing-state
 * provider, canvas layer component and card area controller, and ties the table to a topic and a
 * SeeMe model. It also offers moving, editing, showing, hiding, converting to an element and
 * destroying the table. Listeners added through addEventListener hear about moves and resizes with
 * old and new geometry, and get the target size or point before growing or moving.
 */
package tordalor.brainstorming;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.locks.Lock;

import seeme.canvas.layer.LayerComponent;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;

public interface IBrainTableController{
    void repaint();
    IBrainTableDataProvider getBrainTableStateDataProvider();
    IBrainTableLayout getBrainTableLayout();
    LayerComponent getBrainTableLayerComponent();
    void moveTopic();
    void move(double dx, double dy);
    void editTopic();
    boolean createTopic();
    void setBrainTableBounds(Rectangle2D calculatedBrainTableBounds);
    ICardAreaController getCardAreaController();

    void setCardAreaController(ICardAreaController cardAreaController);
    void display();
    void hide();
    SeeMeBrainstormingTopic getTopic();
    SeeMeModel getSeeMeModel();
    Lock getCardsLock();
    void addEventListener(IBrainTableEventListener eventListener);
    void removeEventListener(IBrainTableEventListener eventListener);
    boolean belongsToModel(SeeMeModel model);

    void convertToElement(String targetElementId);

    void destroy();

    Element findElementForCard(SeeMeBrainstormingCard card);

    void update();

    interface IBrainTableEventListener{
        void onBrainTableMove(IBrainTableController brainTableController, Point2D oldLocation, Point2D newLocation);
        void onBrainTableResize(IBrainTableController brainTableController, Rectangle2D oldBounds, Rectangle2D newBounds);
        void beforeGrow(Dimension2D newSize);
        void beforeMove(Point2D nextPoint);
    }
}
