/*
 * Switches the SeeMe canvas between editing and a presentation state, which has hide and comment
 * sub-states, all recorded in the shared stwtMode field. init builds the present layer, its
 * change-layer button and three trackers, and registers a model-change listener and a ribbon
 * button. The ribbon button calls startPresentMode, which makes the present layer the current
 * layer, locks the present tracker on the main controller and installs the Escape dispatcher.
 * setEditMode reverses this. init must run before any mode switch, because the trackers, the
 * button and the controller reference are all created there.
 */
package plugins;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.scene.control.Tooltip;

import javax.annotation.Resource;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import seeme.canvas.event.Controller;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.commons.model.IModel;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.SeeMeModel;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.OpenedModelListListener;
import seeme.gui.javafxcomponents.SeeMeButton;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInPublishedMethod;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.SeeMeContextFactory;

import tordalor.stwtsupport.ChangeLayerButton;
import tordalor.stwtsupport.PresentLayer;
import tordalor.stwtsupport.STWTCommentTracker;
import tordalor.stwtsupport.STWTHideTracker;
import tordalor.stwtsupport.STWTPresentTracker;
import tordalor.stwtsupport.STWTSupportManager;
import tordalor.stwtsupport.SelectionManagement;
import tordalor.stwtsupport.ctx.STWTSupportContext;

@PlugInDetail(
        plugInId = "plugins.STWTSupport",
        requiredStartedPlugIns = { "plugins.Animation", "plugins.Indication" },
        provider = "mmuster",
        resourceBundle = "tordalor.stwtsupport.STWTSupport",
        imageBase = "/tordalor/stwtsupport/images",
        displayName = "STWTSupport",
        description = "Erleichtert die Bedienung zu Päsentations- und Editierzwecken während eines STWT-Workshops."
)
@PlugInContext(beans = "META-INF/spring/plugins.STWTSupport-context.xml", contextType = STWTSupportContext.class)
public class STWTSupport extends SimplePlugInImpl {
    private static final Logger LOGGER = Logger.getLogger(STWTSupport.class);
    // Set by init and returned by getInstance, so it is null until the plugin has been
    // initialised.
    static STWTSupport instance = null;

    PresentLayer pl = null;
    // Layer currently added to the layer manager by this plugin. It is assigned the present layer
    // when leaving edit mode and removed again on edit mode or shutdown.
    CanvasLayer<LayerComponent> current;
    STWTMode stwtMode;

    @Resource
    private IEventCenter eventCenter;

    STWTSupportManager manager;

    public ChangeLayerButton clb;
    // Updated on every current-model change and used as the dataset key when selection management
    // is switched or destroyed.
    long currentModelId;
    // Per-element change-layer buttons whose type is kept in step with the main button by
    // addCLButton and changeAllCLButtons.
    public HashMap<Element, ChangeLayerButton> clbs = new HashMap<>();

    Controller mainController;
    private RibbonGroup ribbonGroup;

    // Escape (27) returns to edit mode on key press (401); all Escape events are consumed
    KeyEventDispatcher escapeDispatcher = new KeyEventDispatcher() {
        @Override
        public boolean dispatchKeyEvent(KeyEvent e) {
            if (e.getKeyCode() != 27) {
                return false;
            }
            if (e.getID() == 401) setEditMode();
            return true;
        }
    };

    // Stays -1 until startPresentMode stores the horizontal position it hands to the present
    // tracker.
    double xPosition = -1;

    // Captured only on the transition out of edit mode, before the canvas cursor is changed.
    int lastCursor = 0;
    boolean previouslyHideComments = false;

    // The tracker that was active before present mode took over, saved on the same edit-to-present
    // transition.
    Tracker lastTracker = null;

    STWTPresentTracker stwtTracker;
    boolean hideAllComments = false;
    // These trackers are built in init(), once mainController has been assigned.
    STWTHideTracker hideTracker;
    STWTCommentTracker commentTracker;
    SelectionManagement selectionManagement = SelectionManagement.getInstance();
    // Guards selection management so that init and destroy each run once per present/edit cycle,
    // however often setPresentMode is called.
    boolean selectionManagementInitialized = false;

    public void init() throws PlugInException {
        instance = this;
        this.manager = new STWTSupportManager();
        LOGGER.info("Starting: STWTSupport");

        clb = new ChangeLayerButton();
        pl = new PresentLayer(clb);
        pl.setName("Present (STWT)");
        pl.setPriority(100);

        stwtMode = STWTMode.EDIT;

        manager = new STWTSupportManager();

        eventCenter.addOpenedModelListListener(new OpenedModelListListener() {
            @Override
            public void prepareModelSave(SeeMeModel aSeeMeModel) {

            }

            @Override
            public void modelSaved(SeeMeModel aSeeMeModel) {

            }

            @Override
            public void modelOpened(SeeMeModel aSeeMeModel) {

            }

            @Override
            public void modelClosed(SeeMeModel aSeeMeModel) {

            }

            @Override
            public void internalModelChanged(SeeMeModel aSeeMeModel, IModel iModel) {

            }

            @Override
            public void changeCurrentModel(SeeMeModel aSeeMeModel) {
                // isPresentMode is true for every non-edit mode, so in hide or comment mode the
                // selection data is also moved from the previous model to the newly current one.
                if (aSeeMeModel.lastModel != null && (isPresentMode() || isHideMode()))
                    selectionManagement.switchModelDataset(aSeeMeModel.getInternalId(), aSeeMeModel.lastModel.getInternalId());
                // In edit mode the new model's dataset is switched in with nothing switched out,
                // and every element is made opaque again.
                if (isEditMode()) {
                    selectionManagement.switchModelDataset(aSeeMeModel.getInternalId(), null);
                    for (Element el : aSeeMeModel.getModel().getAllElements()) {
                        el.setTransparent(false);
                    }
                }
                // Recorded after the switches above, so later dataset switches refer to the model
                // now shown.
                currentModelId = aSeeMeModel.getInternalId();
            }
        });

        // Fetched before the trackers are built, because each tracker constructor takes it.
        mainController = SeeMeContextFactory.getContext().getController();

        stwtTracker = new STWTPresentTracker(mainController, pl, selectionManagement);
        hideTracker = new STWTHideTracker(mainController);
        commentTracker = new STWTCommentTracker(mainController);

        ribbonGroup = new RibbonGroup();
        SeeMeButton startSTWT = new SeeMeButton();
        startSTWT.setGraphic(SeeMeActions.getAnyGlyph("\uF26C"));
        startSTWT.setTooltip(new Tooltip(SeeMeResourceGrabber.getText("action.PresentationView")));
        startSTWT.setOnAction(event -> {
            // Deselected at once, so the ribbon button behaves like a push button rather than a
            // toggle.
            startSTWT.setSelected(false);
            // The press arrives on the JavaFX thread, but startPresentMode works with the Swing
            // frame and controller, so it is deferred to the Swing event thread. For example, a
            // screen 1920 pixels wide gives 1920 / 2 - 110 = 850.
            SwingUtilities.invokeLater(() -> {
                //position relative to the screen width
                double x = SeeMeContextFactory.getContext().getSeeMeFrame().getGraphicsConfiguration().getBounds().getWidth();
                startPresentMode(x / 2 - 110);
            });
        });
        // Ribbon nodes belong to JavaFX, so they are added on the JavaFX application thread.
        Platform.runLater(() -> {
            ribbonGroup.getNodes().add(startSTWT);
            SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups().add(ribbonGroup);
        });
    }

    @PlugInPublishedMethod
    public void startPresentMode(double xPosition) {
        this.xPosition = xPosition;

        // Resets the main button before the mode switch so a new presentation starts from its
        // initial state.
        clb.reset();

        setPresentMode();
        stwtTracker.setXPosition(xPosition);
        SeeMeContextFactory.getContext().getController().addKeyListener(escapeDispatcher);
    }

    @Override
    public void shutdown() throws PlugInException {
        // Restores the edit-mode relation thickness of 5, which present mode raises to 10.
        GeometricRelation.relationThickness = 5;

        destroySelectionmanagement(currentModelId);

        LOGGER.info("Shutting down: STWTSupport....");
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(current);

        // The ribbon group is removed on the JavaFX thread for the same reason it was added there.
        Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups().remove(ribbonGroup));
        SeeMeContextFactory.getContext().getController().removeKeyListener(escapeDispatcher);
    }

    public STWTSupportManager getManager() {
        return this.manager;
    }
    
    public static STWTSupport getInstance(){
        return instance;
    }

    public boolean isEditMode() {
        return stwtMode == STWTMode.EDIT;
    }

    public void setEditMode() {
        // Leaving edit mode is the only path that sets these up, so a call while already in edit
        // mode has nothing to undo.
        if (isEditMode()) return;

        STWTHideTracker.messageListenerActive = false;
        GeometricRelation.relationThickness = 5;

        // Remembers the comment-hiding flag before the presentation state is torn down.
        previouslyHideComments = isHideAllComments();
        SeeMeContextFactory.getContext().getLayerManager().removeLayer(current);
        // The mode becomes EDIT before selection management is destroyed, using the id of the
        // model now shown.
        stwtMode = STWTMode.EDIT;
        destroySelectionmanagement(currentModelId);
        // Type 0 is applied to the main button and to every per-element button alike.
        clb.setType(0);
        changeAllCLButtons(0);
        SeeMeContextFactory.getContext().getSeeMeFrame().stopSimulatePresentationMode(true);
        SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
        SeeMeContextFactory.getContext().getController().removeKeyListener(escapeDispatcher);
    }

    // Can be called from any mode. The layer swap and the saving of the tracker and cursor happen
    // only when coming from edit mode, while a call from hide or comment mode just reinstalls the
    // present tracker.
    public void setPresentMode() {
        STWTHideTracker.resetHideShowListener();
        STWTHideTracker.messageListenerActive = true;

        if (isEditMode()) {
            lastTracker = mainController.getCurrentTracker();
            SeeMeContextFactory.getContext().getLayerManager().removeLayer(current);
            // Switches in the current model's selection dataset, with no previous model given.
            selectionManagement.switchModelDataset(currentModelId, null);
            current = pl;
            SeeMeContextFactory.getContext().getController().getModel().deselectElements();
            SeeMeContextFactory.getContext().getSeeMeFrame().startSimulatePresentationMode(true);
            // The button is put on the present layer before the layer is registered with the layer
            // manager.
            this.current.addLayerComponent(clb);

            SeeMeContextFactory.getContext().getLayerManager().addLayer(current);

            lastCursor = mainController.getCurrentCursor();
        }

        stwtMode = STWTMode.PRESENT;

        GeometricRelation.relationThickness = 10;

        mainController.setCurrentTracker(stwtTracker);
        // The present tracker is locked so that it stays active until edit mode is restored.
        mainController.setCurrentTrackerLocked(true);
        SeeMeContextFactory.getContext().getController().setCanvasCursor(11);

        initSelectionManagement();
    }

    public void setCommentMode() {
        // A repeated call returns early, so the comment tracker is initialised only when entering
        // comment mode.
        if (stwtMode == STWTMode.COMMENT) return;
        stwtMode = STWTMode.COMMENT;
        commentTracker.init();

    }

    public boolean isHideAllComments() {
        return hideAllComments;
    }

    public void setHideMode() {
        if (this.isHideMode()) return;
        stwtMode = STWTMode.HIDE;
        // Hide mode starts from the element the present tracker currently highlights, which may be
        // null.
        Element highlightedElement = stwtTracker.getHighlightedElement();
        hideTracker.init(highlightedElement, selectionManagement);
    }

    public boolean isHideMode() {
        return stwtMode == STWTMode.HIDE;
    }

    // True for PRESENT, HIDE and COMMENT alike, which is the same test isSTWT makes.
    @PlugInPublishedMethod
    public boolean isPresentMode() {
        return stwtMode != STWTMode.EDIT;
    }

    public PresentLayer getPl() {
        return pl;
    }

    @PlugInPublishedMethod
    public boolean isSTWT() {
        return stwtMode != STWTMode.EDIT;
    }

    // Returns the displayed text of a basic element's name, of a modifier's condition, or the
    // comment element itself. It returns null for any other element type, or when the name or
    // condition is missing.
    static public TextContainer getTextContainer(Element el) {
        TextContainer tc = null;
        if (ElementTypes.isBasicElement(el)) {
            if (el.getName() != null) {
                tc = el.getName().getDisplay();
            }
        } else if (ElementTypes.isModifier(el)) {
            IModifier bm = (IModifier) el;
            if (bm.getCondition() != null) {
                tc = bm.getCondition().getDisplay();
            }
        } else if (ElementTypes.isComment(el)) {
            tc = (TextContainer) el;
        }
        return tc;
    }

    public void changeAllCLButtons(int type) {
        for (ChangeLayerButton clb : clbs.values()) {
            clb.setType(type);
        }
    }

    public void removeAllCLButtons() {
        for (ChangeLayerButton button : clbs.values()) {
        }
    }

    // A new button takes the main button's current type, and registering a second button for the
    // same element replaces the first.
    public void addCLButton(ChangeLayerButton slb, Element el) {
        slb.setType(clb.getType());
        clbs.put(el, slb);
    }

    public STWTMode getStwtMode() {
        return this.stwtMode;
    }

    public SelectionManagement getSelectionManagement() {
        return selectionManagement;
    }

    // The parameter shadows the field. The given model's dataset is switched out with nothing
    // switched in, then the selection state is destroyed, but only if it had been initialised.
    public void destroySelectionmanagement(long currentModelId) {
        if (selectionManagementInitialized) {
            selectionManagementInitialized = false;
            selectionManagement.switchModelDataset(null, currentModelId);
            selectionManagement.destroy();
        }
    }

    public void initSelectionManagement() {
        if (!selectionManagementInitialized) {
            // Selection management is bound to the present layer, not to whatever layer is
            // current.
            selectionManagement.init(pl);
            selectionManagementInitialized = true;
        }
    }

    public boolean undoPossible() {
        return selectionManagement.hasUndoStep();
    }

    public void undo() {
        // Returns to present mode first, so undo also leaves hide or comment mode, and the button
        // state is refreshed after the undo.
        setPresentMode();
        selectionManagement.undo();
        updateChangeLayerButton();
    }

    public void updateChangeLayerButton() {
        // The first argument is true when the selection manager has no undo step left.
        clb.getUndoGreyListener().doWhatListenerDoes(!undoPossible(), true);
    }

    public Element getHighlightedElement() {
        return selectionManagement.getHighlightedElement();
    }

    public ChangeLayerButton getCLB() {
        return clb;
    }

    // EDIT is the only non-presentation mode, while PRESENT, HIDE and COMMENT all count as
    // presentation for isPresentMode.
    public enum STWTMode {
        EDIT, PRESENT, HIDE, COMMENT
    }

}
