package seeme.gui;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.swing.JTabbedPane;
import javax.swing.Timer;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import seeme.canvas.MainView;
import seeme.canvas.event.GridController;
import seeme.commons.model.IModel;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.event.IEventCenter;
import seeme.gui.event.ModelFocusListener;
import seeme.gui.event.OpenedModelListListener;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;

/**
 * Keeps the open models and which of them is the current one, and tells the listeners of the
 * event center when models are opened, focused, replaced, saved or closed. It also runs the
 * autosave timer.
 */
public class SeeMeProjectManager implements IEventCenter, ISystemLifecycleAware {

    private static final Logger LOGGER = Logger.getLogger(SeeMeProjectManager.class);

    /**
     * These fields are injected by the container before use; three of them are matched by the
     * given resource name.
     */
    @Resource
    private SeeMeSettings itsSettings;
    @Resource(name = "seeMeFrame")
    private SeeMeFrame seeMeFrame;
    @Resource(name = "view")
    private MainView itsView;
    @Resource
    private GridController itsGridController;
    @Resource
    private UndoRedoManager itsUndoRedoManager;
    @Resource
    private IOController itsIOController;

    /**
     * Kept in opening order; closeModel takes the last entry as the next current model.
     */
    private final List<SeeMeModel> openModels = new ArrayList<SeeMeModel>();

    private SeeMeModel currentModel;

    private final EventListenerList listeners = new EventListenerList();

    private Timer autosaveTimer;

    /** Counts the new models of this run, for their names. */
    private int newModelCount;

    /**
     * @return a copy of the list of open models, in the order they were opened
     */
    public List<SeeMeModel> getOpenModels() {
        // The copy lets callers iterate while models are opened or closed, and it cannot change
        // the list kept here.
        return new ArrayList<SeeMeModel>(openModels);
    }

    /**
     * @return the current model, null while no model is open
     */
    public SeeMeModel getCurrentModel() {
        return currentModel;
    }

    /**
     * Creates an empty model, opens it and makes it the current one.
     */
    public SeeMeModel createNewModel() {
        // The counter only grows, so a second new model is numbered 2 even if the first is closed.
        newModelCount++;
        SeeMeModel m = new SeeMeModel(new Model(SeeMeResourceGrabber.getText("newModelName", newModelCount)));
        addModel(m);
        return m;
    }

    /**
     * Adds a read or created model to the open models, starts its undo history and makes it the
     * current one. Its grid starts as set in the settings.
     */
    public void addModel(SeeMeModel aModel) {
        // The settings replace any grid the model brought with it.
        aModel.setGrid(itsSettings.getGridSize());
        aModel.setGridActive(itsSettings.isGridActive());
        openModels.add(aModel);
        // The history is reset before the model is focused, so updateActions finds a fresh history
        // for it.
        itsUndoRedoManager.resetHistory(aModel);
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.modelOpened(aModel);
        }
        // Focus comes last, so listeners get modelOpened before changeCurrentModel.
        setCurrentSeeMeModel(aModel);
    }

    /**
     * Makes the model the current one. The view state of the model left is stored in it, and the
     * model left becomes the new one's {@link SeeMeModel#lastModel}.
     */
    public void setCurrentSeeMeModel(SeeMeModel aModel) {
        // Refocusing the current model does nothing and never makes it its own lastModel. aModel
        // must not be null while another model is current.
        if (aModel == currentModel) {
            return;
        }
        if (currentModel != null) {
            // The view still shows the model being left. Its state must be stored before the focus
            // listeners switch the view.
            currentModel.setViewCenter(itsView.getViewCenter());
            currentModel.setZoom(itsView.getZoom());
            currentModel.setGrid(itsGridController.getGrid());
            currentModel.setGridActive(itsGridController.isGridActive());
            aModel.lastModel = currentModel;
        }
        currentModel = aModel;
        for (ModelFocusListener l : listeners.getListeners(ModelFocusListener.class)) {
            l.modelFocused(aModel);
        }
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.changeCurrentModel(aModel);
        }
        itsUndoRedoManager.updateActions(aModel);
        seeMeFrame.setOpenedModelList(getOpenModels(), currentModel);
    }

    /**
     * Puts another structure model (e.g. an older state from undo) into the current model. The
     * views move to it through the focus listeners.
     */
    public void replaceModelInCurrentModel(IModel aModel) {
        // Needs a current model. The previous structure model is passed on to the listeners.
        Model previous = currentModel.getModel();
        currentModel.setModel((Model) aModel);
        // It is marked dirty even if it equals the saved state.
        currentModel.setDirty(true);
        for (ModelFocusListener l : listeners.getListeners(ModelFocusListener.class)) {
            l.modelReplaced(currentModel, previous, true);
        }
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.internalModelChanged(currentModel, previous);
        }
        // Repainting after the listeners have moved the views to the new structure model.
        currentModel.getModel().repaint();
    }

    /**
     * Marks the current model as changed.
     */
    public void currentModelChanged() {
        if (currentModel != null) {
            currentModel.setDirty(true);
        }
    }

    /**
     * Removes the model from the open models without asking anything. If it was the current one,
     * the last opened of the others becomes current.
     */
    public void closeModel(SeeMeModel aModel) {
        // An unknown or already closed model is ignored, so closing twice does nothing.
        if (!openModels.remove(aModel)) {
            return;
        }
        itsUndoRedoManager.removeHistory(aModel);
        // Links to the closed model are cleared, so "open back" never leads to a closed model.
        for (SeeMeModel m : openModels) {
            if (m.lastModel == aModel) {
                m.lastModel = null;
            }
        }
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.modelClosed(aModel);
        }
        if (aModel == currentModel) {
            if (openModels.isEmpty()) {
                // No focus events are sent; the frame gets an empty list.
                currentModel = null;
            } else {
                // setCurrentSeeMeModel still sees the closed model as current. It stores the view
                // state there and sets it as next's lastModel, so the earlier lastModel is kept
                // and put back afterwards.
                SeeMeModel next = openModels.get(openModels.size() - 1);
                SeeMeModel before = next.lastModel;
                setCurrentSeeMeModel(next);
                next.lastModel = before;
                // setCurrentSeeMeModel has already updated the frame's model list.
                return;
            }
        }
        seeMeFrame.setOpenedModelList(getOpenModels(), currentModel);
    }

    /**
     * Tells the listeners that the model is about to be saved.
     */
    public void firePrepareModelSave(SeeMeModel aModel) {
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.prepareModelSave(aModel);
        }
    }

    /**
     * Tells the listeners that the model was saved, and shows its (new) name.
     */
    public void fireModelSaved(SeeMeModel aModel) {
        for (OpenedModelListListener l : listeners.getListeners(OpenedModelListListener.class)) {
            l.modelSaved(aModel);
        }
        seeMeFrame.setOpenedModelList(getOpenModels(), currentModel);
        // Only the current model is shown in the frame; saving another tab's model leaves the
        // frame as it is.
        if (aModel == currentModel) {
            seeMeFrame.setModel(aModel.getModel());
        }
        // the tab shows the name of the file saved to
        JTabbedPane tabs = seeMeFrame.getTabbedPane();
        // Skipped when the frame has no tabbed pane.
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            if (tabs.getTabComponentAt(i) instanceof TabComponent
                    && ((TabComponent) tabs.getTabComponentAt(i)).getSeeMeModel() == aModel) {
                tabs.setTabComponentAt(i, new TabComponent(tabs, aModel));
            }
        }
    }

    /**
     * @return the running autosave timer, null if none
     */
    public Timer getAutosaveTimer() {
        return autosaveTimer;
    }

    /**
     * (Re)starts the autosave timer; it saves a backup of the changed models every
     * {@link SeeMeSettings#getAutosaves()} minutes. Nothing is started while autosave is off.
     */
    public void startAutosaveTimer() {
        // Stopping first ensures that a restart never leaves two timers running.
        stopAutosaveTimer();
        if (!itsSettings.getAutosavestate()) {
            return;
        }
        // At least one minute: a setting of 5 gives 300000 ms, and 0 or less gives 60000 ms.
        int delay = Math.max(1, itsSettings.getAutosaves()) * 60000;
        // A Swing timer repeats and fires on the Swing thread.
        autosaveTimer = new Timer(delay, e -> itsIOController.performAutosave());
        autosaveTimer.start();
        LOGGER.debug("autosave every " + delay + " ms");
    }

    public void stopAutosaveTimer() {
        if (autosaveTimer != null) {
            autosaveTimer.stop();
            // Set to null so that getAutosaveTimer reports that no timer is running.
            autosaveTimer = null;
        }
    }

    @Override
    public void addModelFocusListener(ModelFocusListener aListener) {
        listeners.add(ModelFocusListener.class, aListener);
    }

    @Override
    public void removeModelFocusListener(ModelFocusListener aListener) {
        listeners.remove(ModelFocusListener.class, aListener);
    }

    @Override
    public void addOpenedModelListListener(OpenedModelListListener aListener) {
        listeners.add(OpenedModelListListener.class, aListener);
    }

    @Override
    public void removeOpenedModelListListener(OpenedModelListListener aListener) {
        listeners.remove(OpenedModelListListener.class, aListener);
    }

    /** Starts the autosave timer. */
    @Override
    public void afterStarted() {
        startAutosaveTimer();
    }

    @Override
    public void beforeExit() {
        // Stops the timer so that no autosave starts while the program exits.
        stopAutosaveTimer();
    }
}
