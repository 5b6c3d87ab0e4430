/*
 * Checks the selection job in one test: click, Shift-click, rubber band, the semantic lasso,
 * invert, select all, the search dialog and the text tool. Most input goes through CanvasMouse,
 * but Shift-clicks and the lasso are built here and given straight to the controller on the Swing
 * thread, with coordinates passed as given and the button always BUTTON1. The search dialog is
 * opened with invokeLater and found by polling the open windows; find then looks through its
 * components for the controls to use. The semantic clicking switch is static, so a finally block
 * turns it off again.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeController;
import seeme.gui.SelectionDialog;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The select job: a click selects, Shift adds, a rubber band (or the lasso of the semantic select
 * tool) on free canvas selects what lies wholly inside, select all and invert take every element,
 * the search dialog selects by type, the text tool selects texts only.
 */
public class SelectJobTest {

    @Test
    public void clickRubberBandAllInvertSearchAndTexts() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model model = EditorFixture.newModel();
        Element a = entity(model, 100, 100);
        Element b = entity(model, 400, 100);
        Element c = entity(model, 100, 400);

        // A click inside a, which spans 100 to 220 by 100 to 160, selects only a.
        CanvasMouse.click(150, 140, false, 1);
        assertEquals(Arrays.asList(a), model.getAllSelectedElements());
        // its bottom edge is a's too, not the segment that lies there
        CanvasMouse.click(150, (int) (a.getY() + a.getHeight()) - 1, false, 1);
        assertEquals(Arrays.asList(a), model.getAllSelectedElements());
        // Shift-click adds b, and a second Shift-click on b removes it again.
        shiftClick(450, 140);
        assertEquals(set(a, b), selected(model));
        shiftClick(450, 140);
        assertEquals(Arrays.asList(a), model.getAllSelectedElements());

        // rubber band from free canvas around a and c, not b
        CanvasMouse.drag(80, 80, 300, 500);
        assertEquals(set(a, c), selected(model));
        // A click at (800, 800), where no element was made, empties the selection.
        CanvasMouse.click(800, 800, false, 1);
        assertTrue(model.getAllSelectedElements().isEmpty());

        // the semantic select tool draws a lasso
        SeeMeController.setSemanticClicking(true);
        try {
            CanvasMouse.tool("action.Select");
            assertTrue(ctx.getController().getCurrentTracker() instanceof SemanticTracker);
            EditorFixture.onEdt(() -> {
                // The lasso's corners enclose a and b, which lie between y 100 and 160 within x 80
                // to 560, and leave out c at y 400.
                int[][] path = { { 80, 80 }, { 560, 80 }, { 560, 200 }, { 300, 200 }, { 80, 300 } };
                send(MouseEvent.MOUSE_PRESSED, 80, 80, MouseEvent.BUTTON1_DOWN_MASK);
                for (int[] p : path) {
                    send(MouseEvent.MOUSE_DRAGGED, p[0], p[1], MouseEvent.BUTTON1_DOWN_MASK);
                }
                // The release carries no button-down mask, while the press and the drags carry
                // BUTTON1_DOWN_MASK.
                send(MouseEvent.MOUSE_RELEASED, 80, 300, 0);
            });
            assertEquals(set(a, b), selected(model));
        } finally {
            SeeMeController.setSemanticClicking(false);
            CanvasMouse.tool("action.Select");
        }

        CanvasMouse.click(800, 800, false, 1);
        // With only a selected, invert selects b and c.
        CanvasMouse.click(150, 140, false, 1);
        CanvasMouse.tool("action.InvertSelection");
        assertEquals(set(b, c), selected(model));
        CanvasMouse.tool("action.Select_all");
        assertEquals(set(a, b, c), selected(model));

        // search dialog: by type, new selection; OK
        EditorFixture.onEdt(model::deselectElements);
        // The action is queued with invokeLater, and the test thread then polls every 50 ms, at
        // most 100 times, for a SelectionDialog that is showing.
        SwingUtilities.invokeLater(() -> ctx.getSeeMeController().currentAction("action.SelAttribute", false));
        // A one-element array lets the lambda store the window it finds, because a lambda cannot
        // assign a local variable.
        SelectionDialog[] dialog = new SelectionDialog[1];
        for (int i = 0; i < 100 && dialog[0] == null; i++) {
            Thread.sleep(50);
            Arrays.stream(Window.getWindows()).filter(w -> w instanceof SelectionDialog && w.isShowing())
                    .forEach(w -> dialog[0] = (SelectionDialog) w);
        }
        SelectionDialog d = dialog[0];
        EditorFixture.onEdt(() -> {
            // The type combo is told apart from the others because its model contains
            // "TEXTCONTAINER"; choosing "ENTITY" selects by type.
            button(d, SeeMeResourceGrabber.getText("selection.byType")).doClick();
            ((JComboBox<?>) find(d, k -> k instanceof JComboBox
                    && ((DefaultComboBoxModel<?>) ((JComboBox<?>) k).getModel()).getIndexOf("TEXTCONTAINER") >= 0))
                    .setSelectedItem("ENTITY");
            button(d, "OK").doClick();
        });
        // The test waits for the editor to settle before it reads the new selection.
        EditorFixture.settle();
        assertEquals(set(a, b, c), selected(model));

        // the text tool takes the name of a, and a drag moves only that text
        CanvasMouse.tool("action.TextSelection");
        assertTrue(ctx.getController().getCurrentTracker() instanceof TextSelectionTracker);
        Element name = a.getName().getDisplay();
        double nameX = name.getX();
        // The click is 10 right and 5 down from the corner of a's name, so it hits the name's
        // text.
        CanvasMouse.click((int) nameX + 10, (int) name.getY() + 5, false, 1);
        assertEquals(Arrays.asList(name), model.getAllSelectedElements());
        CanvasMouse.drag((int) nameX + 10, (int) name.getY() + 5, (int) nameX + 40, (int) name.getY() + 25);
        // A drag of 30 by 20 moves the name by about 30 in x, within a tolerance of 10, while a
        // itself stays at x 100.
        assertEquals(nameX + 30, name.getX(), 10);
        assertEquals(100, a.getX(), 0.1);
        CanvasMouse.tool("action.Select");
    }

    private static Element entity(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(aX, aY, false, 1);
        // The lookup point lies 50 right and 40 down from the click, inside the new entity.
        return aModel.getElementOnTarget(aX + 50, aY + 40, ElementSet.getElementSet_BasicElements());
    }

    private static HashSet<Element> set(Element... aElements) {
        return new HashSet<Element>(Arrays.asList(aElements));
    }

    private static HashSet<Element> selected(Model aModel) {
        return new HashSet<Element>(aModel.getAllSelectedElements());
    }

    private static AbstractButton button(Container aIn, String aText) {
        return (AbstractButton) find(aIn, k -> k instanceof AbstractButton && aText.equals(((AbstractButton) k).getText()));
    }

    /**
     * Searches depth first and returns the first match, testing a component before its children.
     * The children of a component that matches are never searched, and the result is null when
     * nothing matches.
     */
    private static Component find(Container aIn, Predicate<Component> aWhich) {
        for (Component c : aIn.getComponents()) {
            Component found = aWhich.test(c) ? c : c instanceof Container ? find((Container) c, aWhich) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void shiftClick(int aX, int aY) throws Exception {
        EditorFixture.onEdt(() -> {
            // Only the press carries BUTTON1_DOWN_MASK with Shift; the release and the click carry
            // Shift alone.
            send(MouseEvent.MOUSE_PRESSED, aX, aY, MouseEvent.SHIFT_DOWN_MASK | MouseEvent.BUTTON1_DOWN_MASK);
            send(MouseEvent.MOUSE_RELEASED, aX, aY, MouseEvent.SHIFT_DOWN_MASK);
            send(MouseEvent.MOUSE_CLICKED, aX, aY, MouseEvent.SHIFT_DOWN_MASK);
        });
    }

    private static void send(int aId, int aX, int aY, int aMask) {
        // View and controller come from EditorFixture.start() on each call, and the event's click
        // count is always 1.
        MainView v = EditorFixture.start().getMainView();
        DocMouseEvent e = new DocMouseEvent(new MouseEvent(v, aId, System.currentTimeMillis(), aMask, aX, aY, 1, false,
                MouseEvent.BUTTON1), v, v.getModel());
        Controller c = EditorFixture.start().getController();
        switch (aId) {
            case MouseEvent.MOUSE_PRESSED: c.mousePressed(e); break;
            case MouseEvent.MOUSE_DRAGGED: c.mouseDragged(e); break;
            case MouseEvent.MOUSE_RELEASED: c.mouseReleased(e); break;
            // Any other id, here MOUSE_CLICKED, goes to mouseClicked.
            default: c.mouseClicked(e);
        }
    }
}
