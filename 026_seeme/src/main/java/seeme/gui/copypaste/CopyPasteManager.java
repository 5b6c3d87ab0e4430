package seeme.gui.copypaste;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import seeme.canvas.event.KeyTracker;
import seeme.commons.model.IModel;
import seeme.commons.model.event.SelectionEvent;
import seeme.controller.message.CopyElementsMessage;
import seeme.controller.message.PasteElementsMessage;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFXAction;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.event.FocusTracer;
import seeme.gui.event.IEventCenter;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.ctx.ICopyPasteManager_for_Model;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.ISystemLifecycleAware;

/**
 * The editor's clipboard for model elements. Copy, cut, paste and duplicate go through the model's
 * messages, so they are recorded; the copied elements are kept as copies in a model of their own.
 */
public class CopyPasteManager implements ICopyPasteManager_for_Model, ISystemLifecycleAware {

    @Resource
    private UndoRedoManager itsUndoRedoManager;
    @Resource
    private IEventCenter itsEventCenter;
    @Resource
    private SeeMeProjectManager itsProjectManager;

    private ICopyContent currentCopyContent;

    /**
     * Copies the selected elements of the model to the clipboard; an empty selection leaves the
     * clipboard as it is.
     */
    public void copy(Model model) {
        List<Element> selection = model.getAllSelectedElements();
        if (!selection.isEmpty()) {
            model.getMessageController().process(new CopyElementsMessage(selection));
        }
    }

    /**
     * Copies the selected elements to the clipboard and deletes them.
     */
    public void cut(Model model) {
        copy(model);
        // Copying comes before deleting, so the clipboard holds the elements that get removed.
        KeyTracker.deleteCurrentSelection(model);
    }

    /**
     * Pastes the clipboard so that the pasted elements start at the given document position.
     */
    public void paste(Model model, double x, double y) {
        // An empty clipboard pastes nothing and creates no undo step.
        if (isClipboardLoaded()) {
            model.getMessageController().process(new PasteElementsMessage(x, y));
            itsUndoRedoManager.createUndoStep(model);
            model.repaint();
        }
    }

    /**
     * Puts a copy of the selected elements at the given document position; the clipboard keeps its
     * content.
     */
    public void duplicate(Model model, double x, double y) {
        // Without a selection, copy would leave the clipboard as it is, and the paste would repeat
        // old content.
        if (model.getAllSelectedElements().isEmpty()) {
            return;
        }
        // The copy below fills the clipboard for this paste; the previous content is put back
        // afterwards.
        ICopyContent clipboard = currentCopyContent;
        copy(model);
        model.getMessageController().process(new PasteElementsMessage(x, y));
        currentCopyContent = clipboard;
        // Paste is enabled according to the restored clipboard, which may be empty.
        setStateOfSeeMeActions(model);
        itsUndoRedoManager.createUndoStep(model);
        model.repaint();
    }

    /**
     * @return whether there is something to paste
     */
    public boolean isClipboardLoaded() {
        return currentCopyContent != null && !currentCopyContent.isEmpty();
    }

    @Override
    public void setCurrentCopyContent(ICopyContent c) {
        currentCopyContent = c;
    }

    @Override
    public ICopyContent getCurrentCopyContent() {
        return currentCopyContent;
    }

    /**
     * Enables paste while the clipboard holds elements, and copy and cut while the model has a
     * selection.
     */
    @Override
    public void setStateOfSeeMeActions(IModel model) {
        // A null model disables copy and cut.
        boolean selected = model != null && !model.getAllSelectedElements().isEmpty();
        setActionEnabled(SeeMeActions.ACTIONNAME_COPY, selected);
        setActionEnabled(SeeMeActions.ACTIONNAME_CUT, selected);
        setActionEnabled(SeeMeActions.ACTIONNAME_PASTE, isClipboardLoaded());
    }

    @Override
    public ICopyContent createCopyContent(Model model, List<Element> elementsToBeCopied) {
        return new CopyContent(model, elementsToBeCopied);
    }

    /**
     * Starts following the selection of the focused model.
     */
    @Override
    public void afterStarted() {
        // The tracer moves its listener to whichever model gets the focus.
        FocusTracer selectionTracer = new FocusTracer(event -> {
            if (event instanceof SelectionEvent) {
                setStateOfSeeMeActions(event.getModel());
            }
        });
        itsEventCenter.addModelFocusListener(selectionTracer);
        // Registering only reports later focus changes, so the current model is traced at once.
        if (itsProjectManager.getCurrentModel() != null) {
            selectionTracer.modelFocused(itsProjectManager.getCurrentModel());
        }
    }

    /** Keeps following the selection: the user may still cancel the exit. */
    @Override
    public void beforeExit() {
    }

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

    /**
     * Copies of elements, kept in a copy model, and the position they were copied from. It is
     * serializable because paste messages keep it in the recorded tape of a model.
     */
    static class CopyContent implements ICopyContent, Serializable {

        private static final long serialVersionUID = 5113284937362214905L;

        /** Holds the copies; its canvas connector takes the copies without a copied parent. */
        private final Model copyModel;

        private final List<Element> copiedElements;

        /** Upper left corner of the copied elements. */
        private final Point2D.Double pastePosition;

        CopyContent(Model aModel, List<Element> aElements) {
            copyModel = Model.createCopyModel();
            copiedElements = copyElements(aElements, aModel, aModel.getCanvasConnector(), copyModel);
            // The corner is the minimum over top-level elements that are not relations. Example:
            // elements at (40,10) and (20,30) give (20,10).
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            for (Element e : aElements) {
                if (!aElements.contains(e.getParent()) && !ElementTypes.isRelation(e)) {
                    minX = Math.min(minX, e.getX());
                    minY = Math.min(minY, e.getY());
                }
            }
            // Null when the list is empty or holds only relations.
            pastePosition = minX == Double.MAX_VALUE ? null : new Point2D.Double(minX, minY);
        }

        /**
         * Copies the elements (with their descendants) into the target model: the source model and
         * canvas connector are mapped to the target's, so copies without a copied parent land on the
         * target's canvas connector.
         */
        private static List<Element> copyElements(List<Element> aElements, Model aSourceModel,
                CanvasConnector aSourceConnector, Model aTarget) {
            Map<Object, Object> crt = new HashMap<Object, Object>();
            crt.put(aSourceModel, aTarget);
            crt.put(aSourceConnector, aTarget.getCanvasConnector());
            List<Element> copies = new ArrayList<Element>();
            for (Element e : aElements) {
                Element copy = e.copy(crt, aElements);
                // copy may return null or an element already listed; each copy is listed once.
                if (copy != null && !copies.contains(copy)) {
                    copies.add(copy);
                }
            }
            return copies;
        }

        /** Scales the positions of the top level elements. */
        private static void scale(List<Element> aElements, double zoomX, double zoomY) {
            // A factor of 1 on both axes leaves the positions as they are.
            if (zoomX == 1 && zoomY == 1) {
                return;
            }
            for (Element e : aElements) {
                // Elements whose parent is in the list keep their position. Example: with zoom 2
                // and 0.5, (30,40) becomes (60,20).
                if (!aElements.contains(e.getParent())) {
                    e.setPosition(e.getX() * zoomX, e.getY() * zoomY);
                }
            }
        }

        @Override
        public Point2D.Double getPastePosition() {
            return pastePosition;
        }

        @Override
        public boolean isEmpty() {
            return copiedElements.isEmpty();
        }

        @Override
        public List<Element> getCopiedElements() {
            return copiedElements;
        }

        @Override
        public CanvasConnector getReplayCanvasConnector() {
            return copyModel.getCanvasConnector();
        }

        @Override
        public List<Element> pasteElementsFromClipboard(Model newModel, double zoomX, double zoomY) {
            // The stored copies are copied again, so the clipboard stays intact and can be pasted
            // any number of times.
            List<Element> pasted = copyElements(copiedElements, copyModel, copyModel.getCanvasConnector(), newModel);
            scale(pasted, zoomX, zoomY);
            return pasted;
        }

        /**
         * Pastes the copies again into the model, the given connector standing for the model's
         * canvas connector; the new elements are put into newElements as well.
         */
        @Override
        public List<Element> replayPasteElements(Model model, CanvasConnector canvasConnector,
                List<Element> newElements, double zoomX, double zoomY) {
            List<Element> pasted = copyElements(copiedElements, copyModel, canvasConnector, model);
            scale(pasted, zoomX, zoomY);
            // The caller's list is cleared and refilled, so it holds exactly this paste.
            newElements.clear();
            newElements.addAll(pasted);
            return pasted;
        }
    }
}
