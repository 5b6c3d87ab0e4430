/*
 * Keeps a name field and a single-choice list in step with the model's snapshots. Picking an entry
 * copies its name into the field, where it can be edited before it is used to rename, or reused to
 * take a new snapshot. Each button action checks its input and returns quietly on bad input;
 * otherwise it changes the model and calls changed. That call records an undo step, repaints the
 * model and rebuilds the list from the model.
 */
package seeme.gui;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.EditSnapshotNameMessage;
import seeme.controller.message.RestoreSnapshotMessage;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Manages the snapshots of a model: takes a new one of the present state, shows, renames, deletes
 * and orders them. Each change is an undo step.
 */
public class SnapShotDialog extends SeeMeDialog {

    private static final long serialVersionUID = -4722090452356617120L;

    private final Model model;
    private final JList<String> snapshots = new JList<String>();
    private final JTextField name = new JTextField(20);

    public SnapShotDialog(JFrame aOwner, Model aModel) {
        super(aOwner, true, -1, BUTTON_OK);
        model = aModel;
        setTitle(SeeMeResourceGrabber.getText("action.Snap"));
        snapshots.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // An empty selection leaves the field as it is, so after a delete the field still holds
        // the deleted name.
        snapshots.addListSelectionListener(e -> {
            if (snapshots.getSelectedValue() != null) {
                name.setText(snapshots.getSelectedValue());
            }
        });
        JPanel buttons = new JPanel(new GridLayout(0, 1, 5, 5));
        buttons.add(button("snapshot.new", this::makeSnapshot));
        buttons.add(button("snapshot.show", this::showSnapshot));
        buttons.add(button("snapshot.rename", this::renameSnapshot));
        buttons.add(button("snapshot.delete", this::deleteSnapshot));
        buttons.add(button("snapshot.up", () -> move(true)));
        buttons.add(button("snapshot.down", () -> move(false)));
        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.add(name, BorderLayout.NORTH);
        content.add(new JScrollPane(snapshots));
        content.add(buttons, BorderLayout.EAST);
        add(content);
        refresh(null);
    }

    private static JButton button(String aKey, Runnable aAction) {
        JButton button = new JButton(SeeMeResourceGrabber.getText(aKey));
        button.addActionListener(e -> aAction.run());
        return button;
    }

    private void makeSnapshot() {
        String newName = name.getText().trim();
        // A blank name, or one the model reports as existing, is ignored with no message.
        if (newName.isEmpty() || model.exists(newName)) {
            return;
        }
        model.makeSnapshot(newName, SeeMeContextFactory.getContext().getMainView());
        changed(newName);
    }

    private void showSnapshot() {
        String selected = snapshots.getSelectedValue();
        if (selected != null) {
            // The restore goes through the model's message controller rather than a direct model
            // call; the restored entry stays selected.
            model.getMessageController().process(new RestoreSnapshotMessage(selected));
            changed(selected);
        }
    }

    private void renameSnapshot() {
        String selected = snapshots.getSelectedValue();
        String newName = name.getText().trim();
        // A rename needs a selected entry and a new name that is not blank and not already taken.
        if (selected != null && !newName.isEmpty() && !model.exists(newName)) {
            model.getMessageController().process(new EditSnapshotNameMessage(selected, newName));
            changed(newName);
        }
    }

    private void deleteSnapshot() {
        String selected = snapshots.getSelectedValue();
        if (selected != null) {
            model.deleteSnapshot(selected);
            // A null selection clears the list selection after the refresh.
            changed(null);
        }
    }

    private void move(boolean aUp) {
        int index = snapshots.getSelectedIndex();
        // Moves past either end are refused. With three entries, index 0 cannot go up and index 2
        // cannot go down.
        if (index < 0 || (aUp && index == 0) || (!aUp && index == snapshots.getModel().getSize() - 1)) {
            return;
        }
        // The name is read before the reorder so the moved entry can be found again by name after
        // the list is rebuilt.
        String selected = snapshots.getSelectedValue();
        if (aUp) {
            model.reorderItemUp(index);
        } else {
            model.reorderItemDown(index);
        }
        changed(selected);
    }

    private void changed(String aSelect) {
        // The undo step is recorded before the list is rebuilt, so it holds the model state the
        // change produced.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
        model.repaint();
        refresh(aSelect);
    }

    private void refresh(String aSelect) {
        List<String> names = model.getAllSnapshotsSorted();
        // A null list from the model shows as an empty list.
        snapshots.setListData(names == null ? new String[0] : names.toArray(new String[0]));
        // JList clears the selection when the value is null or not in the list, and otherwise
        // scrolls to the value.
        snapshots.setSelectedValue(aSelect, true);
    }
}
