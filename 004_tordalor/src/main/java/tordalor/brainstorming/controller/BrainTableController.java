/*
 * Builds and drives a brainstorming table on the SeeMe model: a layer component holds the table
 * frame, and each move, grow or bounds change is done under a shared card lock and then reported
 * to the registered event listeners. The controller observes its topic and each added card, so it
 * creates card elements, comment elements and selection updates when these objects change. Topic
 * text is edited through an input dialog that may also publish. Subclasses supply how cards move,
 * how the table grows and how display and selection are drawn.
 */
package tordalor.brainstorming.controller;

import java.awt.event.ActionEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.CardProperty;
import seeme.commons.message.IMessage;
import seeme.commons.model.IElement;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.HideElementMessage;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.identifiable.Identifiable;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableDataProvider;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingGUICard;
import tordalor.brainstorming.SeeMeBrainstormingObject;
import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.action.PublishFXAction;
import tordalor.brainstorming.canvas.BrainTableLayerComponent;
import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.gui.BrainstormingInputDialog;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.tracker.BrainTableMoveTracker;
import tordalor.brainstorming.util.JSONUtils;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * Left abstract so that card moving, growing and selection or display drawing can be supplied for
 * a given context; everything else is shared.
 */
public abstract class BrainTableController implements IBrainTableDataProvider, IBrainTableController, SeeMeBrainstormingTopic.TopicObserver, BrainstormingPropertyChangeListener {
    private static final Logger LOGGER = Logger.getLogger(BrainTableController.class);
    private final SeeMeBrainstormingTopic topic;

    private final SeeMeModel seeMeModel;

    private final IBrainTableLayout layout;

    /**
     * Guards the layer component frame during moves and bounds changes, and is handed out through
     * getCardsLock so other code can use the same lock.
     */
    private final Lock cardsLock = new ReentrantLock();

    /**
     * Listeners are kept in insertion order; addEventListener skips duplicates, so each listener
     * is called once per event.
     */
    private final Collection<IBrainTableController.IBrainTableEventListener> eventListeners = new LinkedList<IBrainTableController.IBrainTableEventListener>();
    private final IBrainstormingLayerManager layerManager;

    private BrainTableLayerComponent layerComponent;

    private ICardAreaController cardAreaController;
    private final Element element;

    private boolean dragged;

    /**
     * Holds the most recent input dialog, so that OkAndPublishAction can read its text and close
     * it from the publish button.
     */
    BrainstormingInputDialog dialog ;

    /**
     * The order here matters: the layer component must exist before setBrainTableBounds reads it.
     * The observers are registered last, so topic callbacks can only reach a fully built
     * controller.
     */
    public BrainTableController(Rectangle2D area, SeeMeBrainstormingTopic topic, SeeMeModel seeMeModel, ICardAreaController cardAreaController, IBrainTableLayout layout, IBrainstormingLayerManager layerManager, Element element) {
        this.topic = topic;
        this.seeMeModel = seeMeModel;
        this.layout = layout;
        this.element = element;

        initLayerComponent(area, layout);


        this.layerManager = layerManager;

        setCardAreaController(cardAreaController);


        // At this point no event listeners exist yet, so this only sets the initial frame and
        // writes the bounds property to the topic.
        setBrainTableBounds(layout.getBrainTableBounds());

        topic.registerTopicObserver(this);
        topic.addPropertyChangeListener(this);
    }

    @Override
    public ICardAreaController getCardAreaController() {
        return cardAreaController;
    }

    /**
     * Keeps the link two-way: the old controller loses its back reference to this table and the
     * new one gains it. Passing the current controller again does nothing.
     */
    @Override
    public void setCardAreaController(ICardAreaController cardAreaController) {
        if (this.cardAreaController == cardAreaController) {
            return;
        }

        if (this.cardAreaController != null) {
            this.cardAreaController.setBrainTableController(null);
        }
        this.cardAreaController = cardAreaController;
        if (this.cardAreaController != null) {
            this.cardAreaController.setBrainTableController(this);
        }
    }

    public Element getElement() {
        return element;
    }

    @Override
    public final void move(double dx, double dy) {
        setDragged(false);
        move(dx, dy, true);
    }

    /**
     * Hands further mouse movement to a move tracker that starts from the current mouse offset
     * inside the table, so the table follows the pointer without jumping.
     */
    @Override
    public void moveTopic(){
        SeeMeContext context = SeeMeContextFactory.getContext();

        Dimension2D offset = layerComponent.getCurrentMouseOffset();

        context.getController().setCurrentTracker(
                new BrainTableMoveTracker(context.getController(), this, offset));
    }

    /**
     * The lock covers the before-move callbacks, the card move and the frame change. After-move
     * listeners and finishedMove() run after unlock, so they may take the lock again. If anything
     * throws before unlock, the lock is still released.
     */
    private void move(double dx, double dy, boolean cards) {
        cardsLock.lock();
        Point2D oldPosition;
        Point2D newPosition;
        try {
            notifyBeforeMoveListeners(new Point2D.Double(dx, dy));
            if(cards)
                moveCards(dx, dy);

            // For example, a frame at (100, 50) moved by dx = 10 and dy = -5 ends at (110, 45).
            // Listeners then receive new (110, 45) and old (100, 50).
            double x = layerComponent.getX() + dx;
            double y = layerComponent.getY() + dy;

            oldPosition = new Point2D.Double(layerComponent.getX(), layerComponent.getY());
            newPosition = new Point2D.Double(x, y);

            layerComponent.setFrame(x, y, layerComponent.getWidth(), layerComponent.getHeight());
        } finally {
            cardsLock.unlock();
        }
        for (final IBrainTableEventListener l : eventListeners) {
            l.onBrainTableMove(this, newPosition, oldPosition);
        }
        finishedMove();
    }

    /**
     * Hook that runs after the lock is released and the move listeners have been told. The base
     * version does nothing.
     */
    protected void finishedMove() {

    }

    /**
     * Called under the cards lock before the table frame moves, so the frame still has its old
     * position.
     */
    protected abstract void moveCards(double dx, double dy);

    protected IBrainstormingLayerManager getLayerManager() {
        return layerManager;
    }


    @Override
    public void display() {
        IBrainstormingLayerManager blm = getLayerManager();
        ICardAreaController cac = getCardAreaController();

        blm.getBrainTableLayer().addLayerComponent(getBrainTableLayerComponent());

        if (cac != null) {
            cac.display();
        }

        updateDisplay(true);
        getSeeMeModel().getModel().repaint();
    }

    @Override
    public void hide() {
        IBrainstormingLayerManager blm = getLayerManager();
        ICardAreaController cac = getCardAreaController();

        blm.getBrainTableLayer().removeLayerComponent(getBrainTableLayerComponent());

        if (cac != null) {
            cac.hide();
        }

        updateDisplay(false);
        getSeeMeModel().getModel().repaint();
    }

    /**
     * Concrete update of brain table display depending on the context (e.g. canvas, stackpane...)
     */
    protected abstract void updateDisplay(boolean visible);

    @Override
    public synchronized void addEventListener(IBrainTableEventListener l) {
        if (!eventListeners.contains(l))
            eventListeners.add(l);
    }

    @Override
    public synchronized void removeEventListener(IBrainTableEventListener l) {
        eventListeners.remove(l);
    }

    /**
     * A null grow size from the subclass skips the whole operation, including the listeners.
     * Otherwise listeners see the size before performGrow applies it. Growing does not fire
     * onBrainTableResize.
     */
    protected final void grow(Dimension2D size) {
        Dimension2D growDimension = calculateGrowDimension(size);
        if (growDimension == null) {
            LOGGER.debug("No grow size provided - skipping grow operation");
            return;
        }

        notifyBeforeGrowListeners(growDimension);
        performGrow(growDimension);
    }


    @Override
    public SeeMeBrainstormingTopic getTopic() {
        return topic;
    }


    @Override
    public SeeMeModel getSeeMeModel() {
        return seeMeModel;
    }

    /**
     * Converts bounds given in card-space into table bounds through the layout before applying
     * them.
     */
    protected void setCardsFrame(Rectangle2D frame) {
        Rectangle2D bounds = getBrainTableLayout().calculateBrainTableBoundsFromCardSpaceBounds(frame);
        setBrainTableBounds(bounds);
    }

    protected abstract Dimension2D calculateGrowDimension(Dimension2D size);

    protected abstract void performGrow(Dimension2D size);

    @Override
    public String getTopicText() {
        // Assumes that the topic data is a BrainstormingTopic; other data would cause a
        // ClassCastException.
        return ((BrainstormingTopic)topic.getData()).getText();
    }

    @Override
    public boolean isDragged() {
        return dragged;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    @Override
    public boolean isPreview() {
        return false;
    }

    private void notifyBeforeGrowListeners(Dimension2D size) {
        for (final IBrainTableEventListener l : eventListeners) {
            l.beforeGrow(size);
        }
    }

    private void notifyBeforeMoveListeners(Point2D direction) {
        for (final IBrainTableEventListener l : eventListeners) {
            l.beforeMove(direction);
        }
    }

    @Override
    public BrainstormingTopic.TopicState getState() {
        return ((BrainstormingTopic)topic.getData()).getState();
    }

    /**
     * Updates the concrete selection display of the brain table
     */
    protected abstract void updateSelection();

    @Override
    public boolean drawCellGrid() {
        return false;
    }

    @Override
    public IBrainTableDataProvider getBrainTableStateDataProvider() {
        return this;
    }

    @Override
    public IBrainTableLayout getBrainTableLayout() {
        return layout;
    }

    @Override
    public BrainTableLayerComponent getBrainTableLayerComponent() {
        return layerComponent;
    }

    @Override
    public void editTopic(){
        // Changes are written to the topic only if the dialog was confirmed and its text actually
        // changed.
        BrainstormingTopic data = (BrainstormingTopic) topic.getData();

        SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
        OkAndPublishAction action = new OkAndPublishAction();
        JButton publishButton = new JButton(action);
        publishButton.setText(ResourceHelper.getMessage("create.braintable.button.publish"));
        // When the selected sync service already has a key, the dialog gets no publish button;
        // otherwise the publish button is offered next to the normal controls.
        if (hasSyncKey()) {
            dialog = new BrainstormingInputDialog(frame, 3, data.getText());
        } else {
            dialog = new BrainstormingInputDialog(frame, 3, data.getText(), publishButton);
        }

        dialog.setLabel(ResourceHelper.getMessage("edit.topic.label"));
        dialog.setTitle(ResourceHelper.getMessage("edit.topic.title"));

        dialog.setVisible(true);

        if (dialog.isConfirmed() && dialog.isChanged()) {
            data.setText(dialog.getText());
            topic.update(data);
        }
        return;

    }

    /** True when a sync service is selected and has published (no service selected: no key). */
    private static boolean hasSyncKey() {
        SeeMeBrainstormingSyncServiceDescriptor selected = ((Brainstorming2GUIContext) GenericContextFactory
                .getContext(Brainstorming2GUIContext.class)).getServiceTracker().getService();
        return selected != null && selected.getSyncService().getKey() != null;
    }

    /**
     * Publish route of the topic dialog: it closes the dialog, runs the dialog's OK handling,
     * stores the text on the topic and then starts publishing. The confirmed flag lets createTopic
     * see that this route was taken.
     */
    protected class OkAndPublishAction extends AbstractAction{
        public boolean confirmed = false;
        private static final long serialVersionUID = 1L;

        public OkAndPublishAction() {
            putValue(NAME, ResourceHelper.getMessage("create.braintable.action.label"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            dialog.setVisible(false);
            dialog.dispose();
            confirmed = true;
            dialog.triggerOkActionPerformed(e);
            BrainstormingTopic data = (BrainstormingTopic) topic.getData();
            data.setText(dialog.getText());
            topic.update(data);
            PublishFXAction action = new PublishFXAction();
            action.performAction();
        }
    }



    @Override
    public boolean createTopic() {
        BrainstormingTopic data = (BrainstormingTopic) topic.getData();

        SeeMeFrame frame = SeeMeContextFactory.getContext().getSeeMeFrame();
        OkAndPublishAction action = new OkAndPublishAction();
        JButton publishButton = new JButton(action);
        publishButton.setText(ResourceHelper.getMessage("create.braintable.button.publish"));
        if (hasSyncKey()) {
            dialog = new BrainstormingInputDialog(frame, 3, data.getText());
        } else {
            dialog = new BrainstormingInputDialog(frame, 3, data.getText(), publishButton);
        }

        dialog.setLabel(ResourceHelper.getMessage("create.braintable.label"));
        dialog.setTitle(ResourceHelper.getMessage("create.braintable.title"));

        dialog.setVisible(true);

        if (dialog.isConfirmed() || action.confirmed) {
            data.setText(dialog.getText());
            topic.update(data);
        } else {
            return false;
        }
        return true;

    }

    /**
     * Old bounds are copied into a new rectangle before setFrame, so listeners get the values from
     * before the change. Listeners run outside the lock.
     */
    @Override
    public void setBrainTableBounds(Rectangle2D bounds) {
        BrainTableLayerComponent btc = getBrainTableLayerComponent();

        Rectangle2D oldBounds = new Rectangle2D.Double();
        oldBounds.setFrame(btc.getBounds2D());

        cardsLock.lock();
        btc.setFrame(bounds);
        cardsLock.unlock();

        for (final IBrainTableEventListener l : eventListeners) {
            l.onBrainTableResize(this, bounds, oldBounds);
        }

        // The stored property is the layout's current table bounds serialized to JSON, not the
        // bounds argument itself.
        getTopic().setProperty("seeme.brainstorming.BrainTable.bounds",
                JSONUtils.serializeBounds(getBrainTableLayout().getBrainTableBounds()));
    }

    /**
     * The undo step is recorded after the card element is created, so the new element is included
     * in it.
     */
    public void addCard(SeeMeBrainstormingCard card){
        getCardAreaController().createCardElement(card);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(
                SeeMeContextFactory.getContext().getController().getModel());
    }

    @Override
    public void update() {
        repaint();
    }

    public void updateTopic() {
    }

    @Override
    public Lock getCardsLock() {
        return cardsLock;
    }

    @Override
    public boolean belongsToModel(SeeMeModel model) {
        return (getSeeMeModel() == model);
    }

    /**
     * Hides the table first, then stops observing the topic, so no further topic events reach this
     * controller.
     */
    @Override
    public void destroy() {
        hide();
        topic.unregisterTopicObserver(this);
        topic.removePropertyChangeListener(this);
    }

    @Override
    public void repaint() {
        getSeeMeModel().getModel().repaint();
    }

    private void initLayerComponent(Rectangle2D area, IBrainTableLayout layout) {
        layerComponent = new BrainTableLayerComponent(this);
        layerComponent.setFrame(area);
        layerComponent.setBrainTableLayout(layout);
    }

    /**
     * The comment element is placed 30 units left of and above the card's element. Its UUID is
     * stored on the card, and the comment is then hidden. If the card has no element, a warning is
     * logged and nothing is created.
     */
    protected void createCardCommentElement(SeeMeBrainstormingGUICard card) {
        Element el = findElementForCard(card);
        if (el == null) {
            LOGGER.warn(String.format("Element for card with ID '%s' not found", card.getObjectId()));
            return;
        }

        IElementCreationMessage cm = new CreateNewCommentMessageWithAlignment(el, card.getData().getCommentText(),
                el.getX() + -30.0,
                el.getY() + -30.0, 0, null);
        cm.execute();
        IElement cel = cm.getCreatedElement();
        if (cel == null) {
            return;
        }
        card.setProperty("seeme.brainstorming.Comment.UUID", cel.getUUID());
        IMessage hem = new HideElementMessage((Element) cm.getCreatedElement());
        hem.execute();
        el.getModel().fireModelChanged();
    }


    /**
     * Returns null when the card has no element UUID property. Otherwise it looks up the
     * identifiable with that id in the model and casts it to Element.
     */
    @Override
    public Element findElementForCard(SeeMeBrainstormingCard card) {
        if (!card.hasProperty("seeme.brainstorming.Element.UUID"))
            return null;

        String elementId = card.getProperty("seeme.brainstorming.Element.UUID");
        Identifiable identifiable = getSeeMeModel().getModel().getIdentifiable(elementId);
        return (Element) (Object) identifiable;
    }

    @Override
    public void onPromptAdded(SeeMeBrainstormingPrompt prompt) {
    }

    @Override
    public void onPromptRemoved(SeeMeBrainstormingPrompt prompt) {
    }

    /**
     * Registering as a listener on the card lets later comment text changes on the card reach
     * onPropertyChanged.
     */
    @Override
    public void onCardAdded(SeeMeBrainstormingCard card) {
        addCard(card);
        card.addPropertyChangeListener(this);
    }

    @Override
    public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
        // A CommentText change creates a comment for the card that sent the event. A Selected
        // change is handled only when the topic itself sent it, which refreshes the selection
        // drawing and repaints.
        if (event.getProperty() == CardProperty.CommentText)
            getCardAreaController().createCardComment((SeeMeBrainstormingCard) event.getSource());
        if (event.getProperty() == SeeMeBrainstormingObject.SeeMeObjectProperty.Selected && event.getSource() == topic) {
            updateSelection();
            repaint();
        }
    }

    @Override
    public boolean isSelected() {
        return topic.isSelected();
    }
}
