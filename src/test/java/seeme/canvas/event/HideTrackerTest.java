/*
 * Drives the hide tool on a fresh nested drawing and checks, after each step, which elements,
 * relations and mouseholes are visible. The first test hides by plain click and by Shift-click,
 * restores through mouseholes and then undoes. The second turns on presentation gestures, so the
 * same action installs a gesture tracker, and then uses the tool's right-click popup menu. Every
 * step runs inside one onEdt block, and each test hands back the select tool at its end.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.hideable.NestedDrawing;

/**
 * The hide job: the hide tool (action.Hide) hides what is clicked and the mousehole shows it again,
 * Shift takes the relations along, gestures and the presentation menu of the tool hide too.
 */
public class HideTrackerTest {

    @Test
    public void hideToolAndMousehole() throws Exception {
        // Each test builds its own drawing, so hidden state from one test never reaches the other.
        NestedDrawing d = new NestedDrawing();
        EditorFixture.onEdt(() -> {
            d.ctx.getSeeMeController().currentAction("action.Hide", false);
            // With presentation gestures off, the hide action installs a HideTracker; the second
            // test gets a GestureTracker from the same action.
            assertTrue(d.ctx.getController().getCurrentTracker() instanceof HideTracker);
            // A plain left click at (175, 205) hides left, and the outer element's outer mousehole
            // appears to hold it.
            d.click(175, 205, 0, MouseEvent.BUTTON1);
            assertFalse(d.left.isVisible());
            assertTrue(d.outer.getOuterMousehole().isVisible());
            // Clicking that mousehole brings left back, and the mousehole goes away again.
            d.click(d.outer.getOuterMousehole());
            assertTrue(d.left.isVisible());
            assertFalse(d.outer.getOuterMousehole().isVisible());

            // with Shift the relation goes too; it comes back through the mousehole of right
            d.click(275, 210, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1);
            // The Shift-click at (275, 210) has hidden right together with its relation.
            assertFalse(d.right.isVisible());
            assertFalse(d.relation.isVisible());
            // The outer mousehole restores only right; the relation stays hidden and is reached
            // through right's own mousehole.
            d.click(d.outer.getOuterMousehole());
            assertTrue(d.right.isVisible());
            assertFalse(d.relation.isVisible());
            d.click(d.right.getOuterMousehole());
            assertTrue(d.relation.isVisible());
            assertFalse(d.right.getOuterMousehole().isVisible());
            d.ctx.getSeeMeController().currentAction("action.UnDo", false); // puts back a copy of the model
            // Undo puts a copy of the model in place, so the check reads the relation from the
            // project manager's current model and not through d.relation.
            assertFalse(d.ctx.getSeeMeProjectManager().getCurrentModel().getModel().getAllRelations().get(0).isVisible());
            d.ctx.getSeeMeController().currentAction("action.Select", false);
        });
    }

    @Test
    public void gesturesAndPresentationMenu() throws Exception {
        NestedDrawing d = new NestedDrawing();
        EditorFixture.onEdt(() -> {
            d.ctx.getSeeMeSettings().setGesturesInPresentationMode(true);
            // The finally block turns gestures off again even when an assertion fails, so the
            // setting does not leak into later tests.
            try {
                d.ctx.getSeeMeController().currentAction("action.Hide", false);
                assertTrue(d.ctx.getController().getCurrentTracker() instanceof GestureTracker);
                stroke(d, 175, 210, 175, 120); // up: hides where it begins
                assertFalse(d.left.isVisible());
                stroke(d, 380, 250, 380, 340); // down: shows what was hidden there last
                assertTrue(d.left.isVisible());
            } finally {
                d.ctx.getSeeMeSettings().setGesturesInPresentationMode(false);
            }
            // the tool's right-click menu: hiding the super element leaves its children shown
            d.ctx.getSeeMeController().currentAction("action.Hide", false);
            // A right-click on right with the hide tool opens the tool's popup menu, and choose
            // then picks the entry by its key.
            d.click(275, 210, 0, MouseEvent.BUTTON3);
            choose("hide_superElement");
            assertFalse(d.outer.isVisible());
            // Hiding the super element hides outer only; the model still lists right and left
            // among its visible elements.
            assertTrue(d.model.getAllVisibleElements().contains(d.right));
            assertTrue(d.model.getAllVisibleElements().contains(d.left));
            d.click(500, 500, 0, MouseEvent.BUTTON3);
            choose("unhideAll");
            assertTrue(d.outer.isVisible());
            d.ctx.getSeeMeController().currentAction("action.Select", false);
        });
    }

    /**
     * Sends a press, five drags at equal fifths of the way, then a release. For (175, 210) to
     * (175, 120) the drag points have y values 192, 174, 156, 138 and 120.
     */
    private static void stroke(NestedDrawing d, int x1, int y1, int x2, int y2) {
        d.mouse(MouseEvent.MOUSE_PRESSED, x1, y1, 0, MouseEvent.BUTTON1);
        for (int i = 1; i <= 5; i++) {
            d.mouse(MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0, MouseEvent.BUTTON1);
        }
        d.mouse(MouseEvent.MOUSE_RELEASED, x2, y2, 0, MouseEvent.BUTTON1);
    }

    private static void choose(String aKey) {
        SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
        for (Component c : menu.getComponents()) {
            // Items are matched by the text the resource key resolves to, not by the key itself.
            // Every matching item is clicked, and if none matches nothing happens.
            if (c instanceof JMenuItem && SeeMeResourceGrabber.getText(aKey).equals(((JMenuItem) c).getText())) {
                ((JMenuItem) c).doClick();
            }
        }
        // The menu is hidden afterwards so that it does not stay open for the next step.
        menu.setVisible(false);
    }
}
