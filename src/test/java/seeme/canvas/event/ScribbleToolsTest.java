/*
 * Draws scribbles by dragging with pen tools, then checks stroke colours, erasing, merging and
 * which element a scribble belongs to. scribbles collects every ScribbleContainer in the model,
 * and stroke compares the lists before and after a drag and requires exactly one new scribble. The
 * second test reuses the entity helper of RelationToolsTest and checks that a stroke lying wholly
 * inside an element is put into that element, and otherwise onto the canvas.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.canvas.event.RelationToolsTest.entity;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.ScribbleContainer;

/**
 * The pens in four colours, the eraser and merging scribbles; and where a scribble goes: into the
 * element that holds the whole stroke, else onto the canvas.
 */
public class ScribbleToolsTest {

    private static List<ScribbleContainer> scribbles(Model aModel) {
        List<ScribbleContainer> result = new ArrayList<ScribbleContainer>();
        for (Element e : aModel.getAllElements()) {
            if (e instanceof ScribbleContainer) {
                result.add((ScribbleContainer) e);
            }
        }
        return result;
    }

    /** Draws a stroke with the tool and returns the scribble it made. */
    private static ScribbleContainer stroke(Model aModel, String aTool, int aX1, int aY1, int aX2, int aY2) throws Exception {
        List<ScribbleContainer> before = scribbles(aModel);
        CanvasMouse.tool(aTool);
        CanvasMouse.drag(aX1, aY1, aX2, aY2);
        List<ScribbleContainer> added = scribbles(aModel);
        added.removeAll(before);
        // Exactly one new scribble per stroke is required, and the tool name is used as the
        // failure message.
        assertEquals(aTool, 1, added.size());
        return added.get(0);
    }

    @Test
    public void fourPensTheEraserAndMerging() throws Exception {
        Model m = EditorFixture.newModel();
        // The pen names and colours are matched by index, and each name completes the tool's
        // action name.
        String[] pens = {"Black", "Blue", "Red", "Green"};
        Color[] colours = {Color.BLACK, Color.BLUE, Color.RED, Color.GREEN};
        List<ScribbleContainer> drawn = new ArrayList<ScribbleContainer>();
        for (int i = 0; i < pens.length; i++) {
            // The strokes run 150 apart in x: 100 to 200, 250 to 350, 400 to 500 and 550 to 650,
            // all between y 300 and 330.
            ScribbleContainer s = stroke(m, "action.Scribble." + pens[i], 100 + 150 * i, 300, 200 + 150 * i, 330);
            assertEquals(colours[i], s.getScribble().getStrokes().get(0).getColor());
            drawn.add(s);
        }
        // a click with a pen draws nothing
        CanvasMouse.tool("action.Scribble.Black");
        // A single click with a pen makes no scribble, so the count stays at 4.
        CanvasMouse.click(100, 500, false, 1);
        assertEquals(4, scribbles(m).size());

        // the eraser takes the red scribble it crosses, nothing else
        CanvasMouse.tool("action.Scribble.Eraser");
        // The vertical drag at x 450 crosses only the red stroke, which spans 400 to 500.
        CanvasMouse.drag(450, 300, 450, 330);
        assertTrue(drawn.get(2).isDeleted());
        assertEquals(3, scribbles(m).size());

        ScribbleContainer blue = drawn.get(1);
        // Blue comes first in the selection; merging keeps blue, deletes green and appends green's
        // stroke to blue's strokes.
        EditorFixture.onEdt(() -> m.setSelectedElements(new ArrayList<Element>(Arrays.asList(blue, drawn.get(3)))));
        CanvasMouse.tool("action.MergeScribbles");
        assertTrue(drawn.get(3).isDeleted());
        assertEquals(2, scribbles(m).size());
        assertEquals(2, blue.getScribble().getStrokes().size());
        assertEquals(Color.GREEN, blue.getScribble().getStrokes().get(1).getColor());
        // The merged scribble spans from blue's start at 250 to green's end at 650, giving x 250
        // and width 400.
        assertEquals(250, blue.getX(), 0.001);
        assertEquals(400, blue.getWidth(), 0.001);
    }

    @Test
    public void scribbleBelongsToTheElementHoldingTheWholeStroke() throws Exception {
        Model m = EditorFixture.newModel();
        Element e = entity(m, 100, 100);
        e.setWidth(300);
        e.setHeight(200);
        // The first stroke, from 150 to 250, stays inside the enlarged entity (100 to 400 by 100
        // to 300); the second reaches 600 and leaves it, so it goes onto the canvas.
        assertSame(e, stroke(m, "action.Scribble.Blue", 150, 150, 250, 250).getParent());
        assertSame(m.getCanvasConnector(), stroke(m, "action.Scribble.Blue", 150, 150, 600, 250).getParent());
    }
}
