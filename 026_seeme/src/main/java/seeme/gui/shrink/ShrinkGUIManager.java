package seeme.gui.shrink;

import java.awt.Component;
import java.awt.geom.Point2D;

import javax.annotation.Resource;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import seeme.canvas.MainView;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeAction;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeMessage;
import seeme.gui.SeeMeProjectManager;
import seeme.gui.SeeMeSettings;
import seeme.gui.undoredo.UndoRedoManager;
import seeme.model.ctx.IShrinkGUIManager_for_Model;
import seeme.model.structure.Model;
import seeme.model.structure.shrinkable.ShrinkManager;

/**
 * The shrinker tools: the shrink tool bar switches the shrinker of the current model on and off,
 * the edit tool bar shows while a shrunk element is edited and ends that edit, restoring the hide
 * steps backed up before it.
 */
public class ShrinkGUIManager implements IShrinkGUIManager_for_Model {

    @Resource
    private SeeMeProjectManager itsProjectManager;
    @Resource
    private SeeMeSettings itsSettings;
    @Resource
    private UndoRedoManager itsUndoRedoManager;
    @Resource(name = "view")
    private MainView itsView;

    private final JToolBar shrinkToolbar = new JToolBar();
    private final JToolBar editToolbar = new JToolBar();
    private final JToggleButton jtbShrinkerActive = new JToggleButton(SeeMeResourceGrabber.getText("shrinker.active"));
    private final JCheckBox editCheckbox = new JCheckBox(SeeMeResourceGrabber.getText("shrinkerContextEditElement"));

    public ShrinkGUIManager() {
        jtbShrinkerActive.addActionListener(e -> setShrinkerActive(jtbShrinkerActive.isSelected()));
        shrinkToolbar.add(jtbShrinkerActive);
        // Unticking ends the manual edit at once without asking (always is true). Ticking does
        // nothing.
        editCheckbox.addActionListener(e -> {
            if (!editCheckbox.isSelected()) {
                restoreHideSteps(false, true, getModel());
            }
        });
        // Hidden until updateEditCheckbox finds a manual backup.
        editCheckbox.setVisible(false);
        editToolbar.add(editCheckbox);
    }

    public JToolBar getShrinkToolbar() {
        return shrinkToolbar;
    }

    public JToolBar getEditToolbar() {
        return editToolbar;
    }

    /** @return the toggle button that switches the shrinker on and off */
    public JToggleButton getJtbShrinkerActive() {
        return jtbShrinkerActive;
    }

    /**
     * Shows the edit check box, ticked, while a shrunk element of the current model is edited.
     */
    public void updateEditCheckbox() {
        Model model = getModel();
        // With no model, no shrink manager, or no manual backup, the box is unticked and hidden.
        boolean editing = model != null && model.hasShrinkManager() && model.getShrinkManager().isInManualBackupMode();
        editCheckbox.setSelected(editing);
        editCheckbox.setVisible(editing);
    }

    /**
     * Shows whether the shrinker of the current model is on; it can be switched only if the
     * settings allow the shrinker.
     */
    public void updateShrinkerButtons() {
        Model model = getModel();
        jtbShrinkerActive.setSelected(model != null && model.shrinkManagerIsActive());
        // Enabled depends only on the settings, selected only on the model, so the button can show
        // as on yet be disabled.
        jtbShrinkerActive.setEnabled(itsSettings.getShrinkerActiveCheck());
    }

    /**
     * Puts back the hide steps backed up before an automatic or manual edit (asking the user unless
     * always is set), returns to the view centre of before an element edit and shows the shrinker
     * tools again.
     */
    @Override
    public void restoreHideSteps(boolean auto, boolean always, Model model) {
        // The model must not be null. Without a shrink manager nothing happens, and the tools are
        // not shown again either.
        if (!model.hasShrinkManager()) {
            return;
        }
        ShrinkManager sm = model.getShrinkManager();
        // auto picks which backup mode counts. A restore needs that mode and a saved hide state in
        // hsom.
        boolean backedUp = auto ? sm.isInAutoBackupMode() : sm.isInManualBackupMode();
        if (backedUp && sm.hsom != null
                && (always || SeeMeMessage.getConfirm(SeeMeResourceGrabber.getText("shrinker.restoreHideSteps")))) {
            sm.hsom.restoreHideStateOfModel(model);
            sm.expandAllAndShrink();
        }
        // The view centre comes back whether or not the hide steps were restored, also after the
        // user declined.
        if (sm.isInElementEditMode()) {
            itsView.setViewCenter(new Point2D.Double(sm.oldViewCenterX, sm.oldViewCenterY));
            sm.isInElementEditMode = false;
        }
        // Runs in every case, including after a declined restore.
        sm.deactivateHideStepBackupFlags();
        jtbShrinkerActive.setVisible(true);
        for (Component c : editToolbar.getComponents()) {
            c.setVisible(true);
        }
        // The action may not be registered.
        SeeMeAction hide = SeeMeActions.getSeeMeAction("action.Hide");
        if (hide != null) {
            hide.setEnabled(true);
        }
        // Recomputed only after the flags were cleared, so the box shows the new mode.
        updateEditCheckbox();
        model.repaint();
    }

    /**
     * Switches the shrinker of the current model: on builds its sectors and shrinks, off expands
     * everything again. One undo step.
     */
    private void setShrinkerActive(boolean aActive) {
        Model model = getModel();
        // With no current model, the toggle is set back so it does not show as on.
        if (model == null) {
            jtbShrinkerActive.setSelected(false);
            return;
        }
        ShrinkManager sm = model.getShrinkManager();
        if (aActive) {
            sm.init();
            sm.shrink();
        } else {
            sm.expandAll();
            sm.setShrinkerActive(false);
        }
        // One undo step for either direction, recorded after the change is done.
        itsUndoRedoManager.createUndoStep(model);
        model.repaint();
    }

    private Model getModel() {
        return itsProjectManager.getCurrentModel() == null ? null : itsProjectManager.getCurrentModel().getModel();
    }
}
