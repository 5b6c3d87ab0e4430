/*
 * Checks undo and redo through the same action names the menus use, on an editor started once for
 * the class. Each change is made through actions or the simulated mouse. state then records the
 * current model as text: the type and rounded position of each element. The tests compare these
 * snapshots after each undo and redo step. model always reads the project manager's current model,
 * so switching models changes what state reports.
 */
package seeme.gui.undoredo;

import static java.awt.event.MouseEvent.BUTTON1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.MouseDriver;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * Undo and redo of the changes a user makes (tools, move, relation, paste, delete), step by step
 * back to the empty model and forward again; a new change drops what was undone, and each open
 * model keeps its own history.
 */
public class UndoRedoTest {

    /**
     * Shared by both tests; each test opens a new model of its own.
     */
    private static SeeMeContext ctx;

    @BeforeClass
    public static void startEditor() {
        // Started once because both tests need the same running editor.
        ctx = EditorFixture.start();
    }

    private static Model model() {
        return ctx.getSeeMeProjectManager().getCurrentModel().getModel();
    }

    /** Types and rounded positions of the current model's elements. */
    private static String state() {
        // Rounding makes tiny position differences compare equal; the order of getAllElements is
        // part of the snapshot.
        StringBuilder text = new StringBuilder();
        for (Element e : model().getAllElements()) {
            text.append(e.getType()).append('@').append(Math.round(e.getX())).append(',')
                    .append(Math.round(e.getY())).append(' ');
        }
        return text.toString();
    }

    private static void act(String aAction) throws Exception {
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction(aAction, false));
        EditorFixture.settle();
    }

    private static void create(String aTool, double aX, double aY) throws Exception {
        act(aTool);
        // Unlike act, no settle follows the click.
        EditorFixture.onEdt(() -> MouseDriver.click(aX, aY, BUTTON1, 1));
    }

    private static void select(double aX, double aY) throws Exception {
        // Replaces the selection with the single basic element found at the point.
        EditorFixture.onEdt(() -> model().setSelectedElements(
                List.of(model().getElementOnTarget(aX, aY, ElementSet.getElementSet_BasicElements()))));
    }

    @Test
    public void eachKindOfChangeIsUndoneAndRedone() throws Exception {
        EditorFixture.newModel();
        List<String> states = new ArrayList<String>();
        states.add(state());
        // Each row is one change: three entries mean a tool and a click position, and one entry
        // names a special step handled below.
        Object[][] changes = { { "action.Entity", 100, 100 }, { "action.Role", 400, 300 }, { "relation" },
                { "move" }, { "paste" }, { "delete" } };
        for (Object[] change : changes) {
            if (change.length == 3) {
                create((String) change[0], (Integer) change[1], (Integer) change[2]);
            } else if (change[0] == "relation") {
                act("action.Relation");
                // Drags from near the entity at 100,100 to near the role at 400,300 while the
                // relation tool is active.
                EditorFixture.onEdt(() -> MouseDriver.drag(130, 115, 430, 315));
            } else if (change[0] == "move") {
                // Drags from 450,330 to 550,380, an offset of 100 by 50.
                EditorFixture.onEdt(() -> MouseDriver.drag(450, 330, 550, 380));
            } else if (change[0] == "paste") {
                select(120, 110);
                act("action.Copy");
                act("action.Paste");
            } else {
                select(120, 110);
                act("action.Delete");
            }
            EditorFixture.settle();
            // Every change must alter the snapshot, or undoing it would prove nothing;
            // states.get(i) is the state after i changes.
            assertNotEquals(change[0].toString(), states.get(states.size() - 1), state());
            states.add(state());
        }
        // Undoing change i must bring back states.get(i), the state before it, so the loop runs
        // from the last change to the first.
        for (int i = changes.length - 1; i >= 0; i--) {
            act("action.UnDo");
            assertEquals("undo of " + changes[i][0], states.get(i), state());
        }
        // Once the history is used up, undo is disabled, and firing it anyway must leave the empty
        // model unchanged.
        assertFalse(SeeMeActions.getSeeMeAction("action.UnDo").isEnabled());
        act("action.UnDo");
        assertEquals(states.get(0), state());
        for (int i = 1; i <= changes.length; i++) {
            // Redoing change i - 1 must restore states.get(i).
            act("action.ReDo");
            assertEquals("redo of " + changes[i - 1][0], states.get(i), state());
        }
        assertFalse(SeeMeActions.getSeeMeAction("action.ReDo").isEnabled());
    }

    @Test
    public void newChangeDropsRedoAndEachModelHasItsOwnHistory() throws Exception {
        EditorFixture.newModel();
        SeeMeModel first = ctx.getSeeMeProjectManager().getCurrentModel();
        create("action.Entity", 100, 100);
        String one = state();
        create("action.Role", 300, 100);
        act("action.UnDo");
        // A new change after an undo drops the undone role, so redo is disabled and firing it
        // changes nothing.
        create("action.Activity", 300, 300);
        String changed = state();
        assertFalse(SeeMeActions.getSeeMeAction("action.ReDo").isEnabled());
        act("action.ReDo");
        assertEquals(changed, state());

        EditorFixture.newModel();
        // A fresh model starts with an empty history, even though the first model has steps.
        assertFalse(SeeMeActions.getSeeMeAction("action.UnDo").isEnabled());
        create("action.Entity", 500, 500);
        // Switching back to the first model enables undo again; one undo removes the activity and
        // returns to the snapshot taken after the entity.
        EditorFixture.onEdt(() -> ctx.getSeeMeProjectManager().setCurrentSeeMeModel(first));
        assertTrue(SeeMeActions.getSeeMeAction("action.UnDo").isEnabled());
        act("action.UnDo");
        assertEquals(one, state());
        // The model still counts as changed after the undo.
        assertTrue(first.isDirty());
    }
}
