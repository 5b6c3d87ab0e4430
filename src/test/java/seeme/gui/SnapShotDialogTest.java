/*
 * Uses a NestedDrawing fixture, which supplies a model, the editor context and the elements beside
 * and left. The first test runs the snapshot actions before any snapshot exists, then takes two
 * snapshots through a SnapShotDialog with a move and a hide between them, renames the second, and
 * steps back and forth checking position and visibility. The second test writes a model holding a
 * snapshot to a temporary .cme file and passes path#name as a start argument. use walks the
 * dialog's component tree, filling text fields and clicking the button whose text matches a
 * resource key.
 */
package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideElementMessage;
import seeme.io.cme.CMEUtils;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.hideable.NestedDrawing;

/**
 * The snapshot job: snapshots taken and named in the snapshot dialog, shown with next and previous,
 * put back places and hide state; the start argument file#snapshot opens the model at it.
 */
public class SnapShotDialogTest {

    @Test
    public void takeNameAndStepThroughSnapshots() throws Exception {
        NestedDrawing d = new NestedDrawing();
        Model m = d.model;
        EditorFixture.onEdt(() -> {
            // none taken yet: next and previous change nothing
            d.ctx.getSeeMeController().currentAction("action.NextSnap", false);
            d.ctx.getSeeMeController().currentAction("action.PrevSnap", false);
            // beside is expected to stay at x 600, so both actions had no effect.
            assertEquals(600, d.beside.getX(), 0.5);

            SnapShotDialog dialog = new SnapShotDialog(d.ctx.getSeeMeFrame().getFrame(), m);
            use(dialog, "one", "snapshot.new");
            // The drag goes from y 230 to 430, so beside leaves y 150 for about 350, which the
            // check below tests as more than 300.
            d.drag("action.Select", 700, 230, 700, 430); // moves beside down
            m.getMessageController().process(new HideElementMessage(d.left));
            use(dialog, "two", "snapshot.new");
            use(dialog, "second", "snapshot.rename");
            dialog.dispose();
            // The rename replaces "two", so the sorted names are "one" and "second".
            assertEquals(List.of("one", "second"), m.getAllSnapshotsSorted());
            double movedY = d.beside.getY();
            assertTrue(movedY > 300);

            // Going back puts "one" in place, taken before the move and the hide.
            d.ctx.getSeeMeController().currentAction("action.PrevSnap", false);
            assertEquals(150, d.beside.getY(), 0.5);
            assertTrue(d.left.isVisible());
            d.ctx.getSeeMeController().currentAction("action.NextSnap", false);
            assertEquals(movedY, d.beside.getY(), 0.5);
            assertFalse(d.left.isVisible());
        });
    }

    @Test
    public void startArgumentOpensAtSnapshot() throws Exception {
        NestedDrawing d = new NestedDrawing();
        File file = File.createTempFile("snapshots", ".cme");
        file.deleteOnExit();
        EditorFixture.onEdt(() -> {
            // The snapshot is taken while left is visible; hiding it afterwards makes the saved
            // state differ from snapshot "all".
            d.model.makeSnapshot("all", d.ctx.getMainView());
            d.model.getMessageController().process(new HideElementMessage(d.left));
        });
        try (OutputStream out = new FileOutputStream(file)) {
            CMEUtils.writeModel_cmeRaw(out, d.model);
        }
        // The part after # names the snapshot to put in place once the file is opened; a visible
        // left shows it was applied.
        d.ctx.getSeeMeController().processStartArguments(new String[] { file.getAbsolutePath() + "#all" });
        EditorFixture.settle();
        Model opened = d.ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        assertNotSame(d.model, opened);
        // The second ENTITY child of the reopened model is taken as the counterpart of left.
        Element left = opened.getCanvasConnector().getAllSpecialChilds("ENTITY").get(1);
        assertTrue(left.isVisible());
    }

    /** Types the name into the dialog and presses its button. */
    private static void use(Container aDialog, String aName, String aButtonKey) {
        // Every text field gets the name and every button whose text equals the localized text of
        // the key is clicked.
        for (Component c : aDialog.getComponents()) {
            if (c instanceof JTextField) {
                ((JTextField) c).setText(aName);
            } else if (c instanceof AbstractButton
                    && SeeMeResourceGrabber.getText(aButtonKey).equals(((AbstractButton) c).getText())) {
                ((AbstractButton) c).doClick();
            } else if (c instanceof Container) {
                // Containers that are neither field nor button are searched in turn, so nested
                // panels are reached.
                use((Container) c, aName, aButtonKey);
            }
        }
    }
}
