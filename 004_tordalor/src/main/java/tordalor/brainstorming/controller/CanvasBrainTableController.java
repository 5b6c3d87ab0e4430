/*
 * Places a brainstorming table directly on the SeeMe canvas. Moving the table also moves the basic
 * elements that lie fully inside it, and growing only widens it. Every move or bounds change keeps
 * the selection feedback frame in step and marks the model as changed. The table can also be
 * turned into a new model element that embeds the elements inside its card area.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingTopic;
import seeme.canvas.layer.CanvasLayer;
import seeme.commons.geo.DoubleDimension2D;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;
import tordalor.brainstorming.canvas.BrainTableFeedbackComponent;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.canvas.BrainTableSelectionFeedbackComponent;

public class CanvasBrainTableController extends BrainTableController {
    private static final Logger LOGGER = Logger.getLogger(CanvasBrainTableController.class);
    private BrainTableSelectionFeedbackComponent selectionComponent;

    public CanvasBrainTableController(Rectangle2D area, SeeMeBrainstormingGUITopic topic, SeeMeModel seeMeModel, ICardAreaController cardAreaController, IBrainTableLayout layout, IBrainstormingLayerManager layerManager) {
        // A canvas table has no backing element, so null is passed.
        super(area, topic, seeMeModel, cardAreaController, layout, layerManager, null);

    }

    @Override
    protected Dimension2D calculateGrowDimension(Dimension2D size) {
        // Only the width grows. For example, a request of (120, 40) becomes (120, 0).
        return new DoubleDimension2D(size.getWidth(), 0);
    }

    @Override
    protected void performGrow(Dimension2D size) {
        BrainTableLayerComponent lc = getBrainTableLayerComponent();
        // Rounds the new size up. For example, a width of 300.4 plus a growth of 120 gives 420.4,
        // which becomes 421.
        lc.setFrame(new Point2D.Double(lc.getX(), lc.getY()), new DoubleDimension2D(Math.ceil(lc.getWidth() + size.getWidth()), Math.ceil(lc.getHeight() + size.getHeight())));
    }

    @Override
    protected void moveCards(double dx, double dy) {
        BrainTableLayerComponent lc = getBrainTableLayerComponent();

        // Elements are collected first and moved afterwards, so the model's element list is not
        // changed while it is being iterated. The set means each element is moved only once.
        Collection<Element> tomove = new HashSet<Element>();

        for (Element elem : getSeeMeModel().getModel().getAllElements()) {
            if (ElementTypes.isBasicElement(elem)) {
                // Only basic elements that lie fully inside the table's current, not yet moved,
                // frame are carried along.
                if (lc.contains(elem.getBounds())) {
                    tomove.add(elem);
                }
            }
        }
        for (Element elem : tomove) {
            elem.move(dx, dy);
        }
    }

    @Override
    protected void finishedMove() {
        super.finishedMove();
        updateSelectionComponentBounds(getSelectionComponent());
        markModelAsDirty();
    }

    private void markModelAsDirty() {
        SeeMeContextFactory.getContext().getSeeMeProjectManager().currentModelChanged();
        SeeMeContextFactory.getContext().getSeeMeFrame().repaint();
    }

    @Override
    public void setBrainTableBounds(Rectangle2D bounds) {
        // The base constructor already calls this before the selection component is set, which is
        // why updateSelectionComponentBounds checks for null.
        super.setBrainTableBounds(bounds);
        updateSelectionComponentBounds(getSelectionComponent());
        markModelAsDirty();
    }

    @Override
    public void convertToElement(String elementType) {
        Rectangle2D elementBounds = getBrainTableLayout().getCardAreaBounds();
        if (elementBounds == null) {
            LOGGER.warn("[cardSpaceBounds] is null - aborting element creation");
            return;
        }
        int width, height, x, y;

        // A ROLE element is made 40% larger and stays centred on the card area. For example, a
        // card area of 200 x 100 at (50, 50) gives a 280 x 140 element at (10, 30). All other
        // types use the card area bounds, truncated to int.
        if (elementType.equals("ROLE")) {
            width = (int) (elementBounds.getWidth() + (elementBounds.getWidth() * 0.4));
            height = (int) (elementBounds.getHeight() + (elementBounds.getHeight() * 0.4));
            x = (int) (elementBounds.getX() - (int) (elementBounds.getWidth() * 0.4 / 2));
            y = (int) (elementBounds.getY() - (int) (elementBounds.getHeight() * 0.4 / 2));
        } else {
            width = (int) elementBounds.getWidth();
            height = (int) elementBounds.getHeight();
            x = (int) elementBounds.getX();
            y = (int) elementBounds.getY();
        }

        Model model = getSeeMeModel().getModel();
        // An undo step is recorded before the element is created and again after embedding, so the
        // conversion is bracketed by undo states.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        CreateBasicElementMessage message = new CreateBasicElementMessage(elementType, x, y);

        model.getMessageController().process(message);
        Element el = message.getCreatedElement();
        el.setName(((BrainstormingTopic) getTopic().getData()).getText());
        el.setWidth(width);
        el.setHeight(height);

        List<Element> elements = model.getAllElements();
        for (Element e : elements) {
            // Connectors, text containers, non-basic elements and the new element itself are
            // skipped. Of the rest, only elements fully inside the original card area, not the
            // enlarged ROLE bounds, are embedded.
            if (!ElementTypes.isCanvasConnector(e) && e != el && !ElementTypes.isTextContainer(e)
                    && ElementTypes.isBasicElement(e)) {
                if (elementBounds.contains(e.getBounds())) {
                    e.embed(el, e.getPosition());
                    LOGGER.debug("embedded: " + e);
                }

            }
        }
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
    }

    @Override
    protected void updateSelection() {
        CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = getLayerManager().getFeedbackLayer();

        BrainTableSelectionFeedbackComponent component = getSelectionComponent();
        if (isSelected()) {
            updateSelectionComponentBounds(component);
            feedbackLayer.addLayerComponent(component);
        } else {
            feedbackLayer.removeLayerComponent(component);
        }
    }

    @Override
    protected void updateDisplay(boolean visible) {
        CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = getLayerManager().getFeedbackLayer();

        BrainTableSelectionFeedbackComponent component = getSelectionComponent();
        if (visible && isSelected()) {
            updateSelectionComponentBounds(component);
            feedbackLayer.addLayerComponent(component);
        } else {
            feedbackLayer.removeLayerComponent(component);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        CanvasLayer<BrainTableFeedbackComponent> feedbackLayer = getLayerManager().getFeedbackLayer();
        BrainTableSelectionFeedbackComponent component = getSelectionComponent();
        feedbackLayer.removeLayerComponent(component);
    }

    private void updateSelectionComponentBounds(BrainTableSelectionFeedbackComponent component) {
        if (component != null) {
            component.setBrainTableBounds(getBrainTableLayerComponent());
        }
    }

    private BrainTableSelectionFeedbackComponent getSelectionComponent() {
        return selectionComponent;
    }

    public void setBrainTableSelectionComponent(BrainTableSelectionFeedbackComponent selectionComponent) {
        this.selectionComponent = selectionComponent;
    }
}
