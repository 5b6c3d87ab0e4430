package seeme.gui.undoredo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

import seeme.commons.model.IModel;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFXAction;
import seeme.gui.SeeMeModel;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.io.cme.CMEUtils;
import seeme.model.util.ModelException;

/**
 * Undo and redo by model states: after each change its caller records the state of the model as an
 * undo step (a serialized copy). Undo and redo hand back a copy of an older or newer state, which
 * the caller puts into the open model (see {@link SeeMeProjectManager#replaceModelInCurrentModel}).
 * Each open model has its own history of at most {@link SeeMeSettings#getUndoSteps()} steps.
 */
public class UndoRedoManager {

    private static final Logger LOGGER = Logger.getLogger(UndoRedoManager.class);

    @Resource
    private SeeMeProjectManager itsProjectManager;
    @Resource
    private SeeMeSettings itsSettings;

    /** The states of each open model; the entry at the index is the state shown. */
    private final Map<SeeMeModel, History> histories = new IdentityHashMap<SeeMeModel, History>();

    private final EventListenerList listeners = new EventListenerList();

    /**
     * One shot for all models: the next createUndoStep call of any model is skipped, even for a
     * model that is not open.
     */
    private boolean ignoreNextStep;

    /**
     * states.get(index) is the state shown; earlier entries are undo targets, later ones redo
     * targets. With 3 states and index 1, one undo and one redo are possible.
     */
    private static class History {
        final List<byte[]> states = new ArrayList<byte[]>();
        int index;
    }

    /**
     * Starts the history of an opened model with its present state.
     */
    public void resetHistory(SeeMeModel aModel) {
        History history = new History();
        try {
            // If the first state cannot be written, the history starts with no states at index 0,
            // so undo and redo both stay off.
            history.states.add(serialize(aModel.getModel()));
        } catch (IOException e) {
            LOGGER.error("Cannot record the state of " + aModel, e);
        }
        // Replaces any earlier history of the same model object.
        histories.put(aModel, history);
        updateActions(aModel);
    }

    /**
     * Forgets the history of a closed model.
     */
    public void removeHistory(SeeMeModel aModel) {
        histories.remove(aModel);
    }

    /**
     * Records the present state of the model as a step, after a change. Steps that were undone
     * are dropped. Does nothing for a model that is not open, or once after {@link #ignoreNextStep()}.
     */
    public void createUndoStep(IModel aModel) {
        if (ignoreNextStep) {
            ignoreNextStep = false;
            return;
        }
        SeeMeModel seeMeModel = findOpenModel(aModel);
        if (seeMeModel == null) {
            LOGGER.debug("no undo step for a model that is not open: " + aModel);
            return;
        }
        // resetHistory must have run for every open model before steps are recorded for it.
        History history = histories.get(seeMeModel);
        try {
            // Serialized first, so a failure leaves the states and index as they were. The model
            // is still marked dirty below.
            byte[] state = serialize(aModel);
            // Drops the redo steps. With 5 states and index 2, states 3 and 4 go before the new
            // one is added, leaving 4 states at index 3.
            while (history.states.size() > history.index + 1) {
                history.states.remove(history.states.size() - 1);
            }
            history.states.add(state);
            // Keeps the shown state plus at most undoSteps older ones; a setting of 0 or less
            // still keeps one. With undoSteps 3, a fifth state pushes out the oldest.
            while (history.states.size() > Math.max(1, itsSettings.getUndoSteps()) + 1) {
                history.states.remove(0);
            }
            // Points at the state just recorded.
            history.index = history.states.size() - 1;
        } catch (IOException e) {
            LOGGER.error("Cannot record an undo step of " + seeMeModel, e);
        }
        seeMeModel.setDirty(true);
        updateActions(seeMeModel);
    }

    /**
     * The next call of {@link #createUndoStep} records nothing, so its change becomes part of the
     * step recorded after it.
     */
    public void ignoreNextStep() {
        ignoreNextStep = true;
    }

    /**
     * @return a copy of the state before the one shown
     * @throws IllegalStateException if there is nothing to undo
     * @throws ModelException if the state cannot be restored
     */
    public IModel undo(SeeMeModel aModel) throws ModelException {
        History history = histories.get(aModel);
        if (history == null || history.index <= 0) {
            throw new IllegalStateException("Nothing to undo for " + aModel);
        }
        // Read before the index moves, so a ModelException leaves the history unchanged. The
        // stored bytes stay for later redo.
        IModel state = deserialize(history.states.get(history.index - 1));
        history.index--;
        updateActions(aModel);
        // Listeners hear of the step before the caller puts the returned state into the model.
        for (IUndoRedoListener l : listeners.getListeners(IUndoRedoListener.class)) {
            l.undoDone();
        }
        return state;
    }

    /**
     * @return a copy of the state after the one shown
     * @throws IllegalStateException if there is nothing to redo
     * @throws ModelException if the state cannot be restored
     */
    public IModel redo(SeeMeModel aModel) throws ModelException {
        History history = histories.get(aModel);
        if (history == null || history.index >= history.states.size() - 1) {
            throw new IllegalStateException("Nothing to redo for " + aModel);
        }
        IModel state = deserialize(history.states.get(history.index + 1));
        history.index++;
        updateActions(aModel);
        for (IUndoRedoListener l : listeners.getListeners(IUndoRedoListener.class)) {
            l.redoDone();
        }
        return state;
    }

    /**
     * Enables the undo and redo actions as far as the model's history allows; only the current
     * model's history counts.
     */
    public void updateActions(SeeMeModel aModel) {
        // Changes to other models' histories leave the actions alone; call again once the current
        // model changes.
        if (aModel != itsProjectManager.getCurrentModel()) {
            return;
        }
        History history = histories.get(aModel);
        setActionEnabled(SeeMeActions.ACTIONNAME_UNDO, history != null && history.index > 0);
        setActionEnabled(SeeMeActions.ACTIONNAME_REDO, history != null && history.index < history.states.size() - 1);
    }

    public void addUndoRedoListener(IUndoRedoListener aListener) {
        listeners.add(IUndoRedoListener.class, aListener);
    }

    public void removeUndoRedoListener(IUndoRedoListener aListener) {
        listeners.remove(IUndoRedoListener.class, aListener);
    }

    private SeeMeModel findOpenModel(IModel aModel) {
        for (SeeMeModel m : itsProjectManager.getOpenModels()) {
            // Compared by identity: a model matches only if it is exactly the object held by the
            // open model.
            if (m.getModel() == aModel) {
                return m;
            }
        }
        return null;
    }

    private static byte[] serialize(IModel aModel) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // writeModel_cmeRaw flushes, and the byte array stream needs no closing.
        CMEUtils.writeModel_cmeRaw(out, aModel);
        return out.toByteArray();
    }

    private static IModel deserialize(byte[] aState) throws ModelException {
        try {
            return CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(aState));
        } catch (IOException e) {
            throw new ModelException("Cannot restore the model state", e);
        }
    }

    /**
     * The Swing and the FX action of the same name are both set; either may be absent.
     */
    private static void setActionEnabled(String aName, boolean aEnabled) {
        SeeMeAction action = SeeMeActions.getSeeMeAction(aName);
        if (action != null) {
            action.setEnabled(aEnabled);
        }
        SeeMeFXAction fxAction = SeeMeActions.getSeeMeFXAction(aName);
        if (fxAction != null) {
            fxAction.setEnabled(aEnabled);
        }
    }
}
