/*
 * Starts the editor once for the class and gives each test its own fresh model. The first test
 * clicks each basic-element tool at x steps of 200 and checks type, default name, canvas parent
 * and the return to the select tracker. It then writes a free text through the in-place editor and
 * sends raw mouse events for a drag that first moves left of its start. The second test nests an
 * entity in a meta element and a role in the entity, and checks the parent chosen for each new
 * element and free text.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.InPlaceEditor;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;

/**
 * Job: basic elements and free text are drawn with the tools of the draw tab by a click on the
 * canvas; a new element goes into the deepest element that holds it.
 */
public class ElementCreationJobTest {

    /**
     * Shared by both tests; set once before any test runs.
     */
    private static SeeMeContext ctx;

    @BeforeClass
    public static void startEditor() {
        ctx = EditorFixture.start();
    }

    private static Element basicAt(Model aModel, double aX, double aY) {
        return aModel.getElementOnTarget(aX, aY, ElementSet.getElementSet_BasicElements());
    }

    /**
     * Returns the first free text in element order, or null if there is none; each test makes a
     * new model, so the text it wrote is the only one.
     */
    private static TextContainer freeText(Model aModel) {
        for (Element e : aModel.getAllElements()) {
            if (ElementTypes.isFreeText(e)) {
                return (TextContainer) e;
            }
        }
        return null;
    }

    @Test
    public void toolsDrawElementsAndFreeText() throws Exception {
        Model model = EditorFixture.newModel();
        // Each row holds the tool's action key, the expected element type and the expected default
        // name.
        String[][] tools = { { "action.Role", "ROLE", "Rolle" }, { "action.Activity", "ACTIVITY", "Aktivität" },
                { "action.Entity", "ENTITY", "Entität" }, { "action.MBE", "METABASICELEMENT", "Metabasiselement" },
                { "action.Supermodifier", "BASICMODIFIER", "Supermodifier" } };
        // Steps of 200 keep the 120-wide elements apart, and the lookup at x+60,55 falls inside
        // the element just drawn.
        int x = 40;
        for (String[] tool : tools) {
            CanvasMouse.tool(tool[0]);
            CanvasMouse.click(x, 40, false, 1);
            Element element = basicAt(model, x + 60, 55);
            assertEquals(tool[1], element.getType());
            assertEquals(tool[2], element.getName().getText());
            assertSame(model.getCanvasConnector(), element.getParent());
            // an unlocked tool is used once
            assertTrue(ctx.getController().getCurrentTracker() instanceof SelectTracker);
            x += 200;
        }

        CanvasMouse.tool("action.Text");
        CanvasMouse.click(100, 300, false, 1);
        assertTrue("in-place editor open on the new text", CanvasMouse.type("Hallo Welt"));
        // After Enter finishes the text, no in-place editor is left open.
        assertNull(InPlaceEditor.getCurrentIPE());
        TextContainer text = freeText(model);
        assertEquals("Hallo Welt", text.getText());
        assertSame(model.getCanvasConnector(), text.getParent());

        // dragged left past the start point and back to the right: the element starts at the start
        CanvasMouse.tool("action.Entity");
        // The press is at 300,500 and the drag passes 250 before being released at 420. The
        // element must still start at 300, and the width of 120 equals 420 minus 300.
        EditorFixture.onEdt(() -> {
            MouseDriver.send(MouseEvent.MOUSE_PRESSED, 300, 500, MouseEvent.BUTTON1, 1);
            MouseDriver.send(MouseEvent.MOUSE_DRAGGED, 300, 500, MouseEvent.BUTTON1, 0);
            MouseDriver.send(MouseEvent.MOUSE_DRAGGED, 280, 530, MouseEvent.BUTTON1, 0);
            MouseDriver.send(MouseEvent.MOUSE_DRAGGED, 250, 560, MouseEvent.BUTTON1, 0);
            MouseDriver.send(MouseEvent.MOUSE_DRAGGED, 420, 580, MouseEvent.BUTTON1, 0);
            MouseDriver.send(MouseEvent.MOUSE_RELEASED, 420, 580, MouseEvent.BUTTON1, 0);
        });
        // Waits after the EDT block, as the CanvasMouse gestures do, before the model is read.
        EditorFixture.settle();
        // 310,570 lies inside the area spanned from 300,500 to 420,580.
        Element dragged = basicAt(model, 310, 570);
        assertEquals(300, dragged.getX(), 0.001);
        assertEquals(120, dragged.getWidth(), 0.001);
    }

    @Test
    public void newElementGoesIntoTheDeepestElementHoldingIt() throws Exception {
        Model model = EditorFixture.newModel();
        CanvasMouse.tool("action.MBE");
        // The meta element spans 100..600 by 100..500.
        CanvasMouse.drag(100, 100, 600, 500);
        Element mbe = basicAt(model, 110, 110);
        assertEquals("METABASICELEMENT", mbe.getType());

        CanvasMouse.tool("action.Entity");
        // The entity drawn from 140,140 to 400,300 lies wholly inside the meta element, so the
        // meta element becomes its parent.
        CanvasMouse.drag(140, 140, 400, 300);
        Element entity = basicAt(model, 150, 150);
        assertSame(mbe, entity.getParent());

        // inside the entity, which lies inside the meta element
        CanvasMouse.tool("action.Role");
        CanvasMouse.click(160, 180, false, 1);
        assertSame(entity, basicAt(model, 220, 200).getParent());

        // sticking out of the meta element: stays on the canvas
        CanvasMouse.tool("action.Activity");
        CanvasMouse.click(550, 450, false, 1);
        assertSame(model.getCanvasConnector(), basicAt(model, 590, 470).getParent());

        // a free text belongs to the element under it
        CanvasMouse.tool("action.Text");
        CanvasMouse.click(300, 300, false, 1);
        CanvasMouse.type("im Meta-Element");
        // The free text written here is the only one in this model, so freeText returns it.
        assertSame(mbe, freeText(model).getParent());
    }
}
