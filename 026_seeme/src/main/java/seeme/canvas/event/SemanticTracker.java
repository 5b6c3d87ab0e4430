/*
 * Each press decides what the later events do. A hit element makes a drag start a move, while a
 * left press on free canvas starts the lasso path; a press on the canvas with another button
 * starts neither. A drag past the move threshold hands over to a MoveTracker, given this tracker
 * and a copy of the selection, and the arrow keys hand over the same way. The release only
 * finishes a lasso. The click handles the context menu, the double-click editor and taking an
 * element out of a multi-selection.
 */
package seeme.canvas.event;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import seeme.canvas.InPlaceEditor;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.SelectionComponentForModel;
import seeme.system.SeeMeContextFactory;

/**
 * The free select tool: a click selects the element under the pointer, a drag from a selected
 * element moves the selection, a drag on free canvas draws a lasso and selects the elements lying
 * wholly inside it. Shift, Ctrl or the smart selection add to the selection instead of replacing
 * it; a click on a selected element then takes it out.
 */
public class SemanticTracker extends Tracker {

    /** While true, clicks and lassos add to the selection. */
    public boolean smartSelection = false;

    /**
     * Shared helpers, given this tracker so they can reach its controller.
     */
    private final SelectTrackerUtils utils;
    private final XorFeedback feedback = new XorFeedback(Color.GRAY);
    private Element hitElement;
    /**
     * Whether the element pressed was selected before the press; mouseClicked reads it, so a Shift
     * click on an unselected element adds it on press and keeps it on the click, while a second
     * Shift click on it takes it out.
     */
    private boolean selectedBeforePress;
    /**
     * The lasso being drawn; it stays null when the press hit an element or was not a left press,
     * and then mouseReleased does nothing.
     */
    private GeneralPath lasso;
    /**
     * The smallest drag distance that moves or draws anything, read again from the settings on
     * each press.
     */
    private int moveThreshold;

    SemanticTracker(Controller aController) {
        super(aController);
        utils = new SelectTrackerUtils(this);
    }

    private boolean isMultiSelection(IDocMouseEvent e) {
        return e.isShiftDown() || e.isControlDown() || smartSelection;
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        moveThreshold = SeeMeContextFactory.getContext().getSeeMeSettings().getMoveTreshold();
        // A single click finishes any open in-place edit; a double click leaves it alone.
        if (e.getClickCount() < 2 && InPlaceEditor.getCurrentIPE() != null) {
            InPlaceEditor.getCurrentIPE().finishEditing();
        }
        Model model = e.getModel();
        hitElement = model.getElementOnTarget(e.getX(), e.getY());
        utils.checkForCommentAction(hitElement);
        lasso = null;
        // The canvas itself counts as no hit, so a press on empty canvas clears the selection
        // unless multi-selecting, and a left press there starts a lasso.
        if (hitElement != null && !hitElement.isCanvasConnector()) {
            selectedBeforePress = model.isInSelection(hitElement);
            if (!selectedBeforePress) {
                if (!isMultiSelection(e)) {
                    model.deselectAllDividers();
                    model.setSelectedElement(hitElement);
                } else {
                    model.addElement(hitElement);
                }
                // A relation that is newly selected brings its anchor and way points into the
                // selection too.
                if (ElementTypes.isRelation(hitElement)) {
                    utils.selectRelationPoints(model, (Relation) hitElement);
                }
            }
        } else {
            hitElement = null;
            if (!isMultiSelection(e)) {
                model.deselectElements();
                model.deselectAllDividers();
            }
            if (e.isButton1_Left()) {
                lasso = new GeneralPath();
                lasso.moveTo(e.getX(), e.getY());
            }
        }
        model.repaint();
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        // Small drags are ignored: with a threshold of 3, a drag to 2 pixels from the press point
        // does nothing.
        if (mousePressedPoint == null || e.getPoint().distance(mousePressedPoint) < moveThreshold) {
            return;
        }
        if (hitElement != null && e.isButton1_Left()) {
            Model model = e.getModel();
            // Cleared before the handover so this tracker does not start a second move for the
            // same press; the selection is copied, so later selection changes leave the list being
            // moved as it is.
            hitElement = null;
            getController().setCurrentTracker(new MoveTracker(getController(), this,
                    new ArrayList<Element>(model.getAllSelectedElements()), model.getSelectedDividers(), e));
        } else if (lasso != null) {
            lasso.lineTo(e.getX(), e.getY());
            feedback.show(e.getCanvas(), lasso);
            autoScroll(e);
        }
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (lasso == null) {
            return;
        }
        feedback.clear(e.getCanvas());
        lasso.closePath();
        Model model = e.getModel();
        // Only elements not yet selected that pass the Lassoable test and whose bounds lie wholly
        // inside the closed path are added; an element partly outside stays unselected.
        for (Element el : model.getCanvasConnector().getAllVisibleChilds()) {
            if (SelectionComponentForModel.Lassoable.evaluate(el) && !model.isInSelection(el)
                    && lasso.contains(el.getPresentation().getBounds())) {
                model.addElement(el);
            }
        }
        lasso = null;
        // The model change is fired once, after all additions.
        model.fireModelChanged();
        model.repaint();
    }

    @Override
    public void mouseClicked(IDocMouseEvent e) {
        Model model = e.getModel();
        Element el = model.getElementOnTarget(e.getX(), e.getY());
        if (e.isButton3_Right()) {
            SeeMePopupMenu.getInstance().display(e, el != null ? el : model.getCanvasConnector());
        } else if (e.isButton1_Left() && el != null && !el.isCanvasConnector()) {
            // A multi-selection click deselects only an element that was already selected before
            // the press.
            if (e.getClickCount() > 1) {
                utils.displayEditDialogForElementOnDoubleClick(el, e);
            } else if (isMultiSelection(e) && selectedBeforePress && model.isInSelection(el)) {
                model.deselectElement(el);
                if (ElementTypes.isRelation(el)) {
                    utils.deselectRelationPoints(model, (Relation) el);
                }
                model.repaint();
            }
        }
    }

    /**
     * Moves the selection with the arrow keys.
     */
    @Override
    public void keyPressed(ActionEvent e, int key) {
        Model model = getController().getModel();
        // The selection is copied and the key is passed on to the new MoveTracker, so this first
        // key press already moves.
        List<Element> selection = new ArrayList<Element>(model.getAllSelectedElements());
        getController().setCurrentTracker(new MoveTracker(getController(), this, selection,
                model.getSelectedDividers(), e));
        getController().getCurrentTracker().keyPressed(e, key);
    }

    @Override
    public void abort() {
        // Only a lasso in progress has feedback to remove.
        if (lasso != null) {
            feedback.clear(getController().getView());
            lasso = null;
        }
    }
}
