package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The move job: dragging moves the selection (an element with what lies in it), a knob resizes
 * but not below the smallest size nor across a child, the arrow keys nudge, the alignment actions
 * line up and size the selection (one element to its parent), autosize fits an element to its name.
 */
public class MoveResizeAlignJobTest {

    @Test
    public void moveResizeNudgeAlignAutosize() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model model = EditorFixture.newModel();
        CanvasMouse.tool("action.Activity");
        // Activity from 100,100 to 400,400. The point 105,300 is on the activity but outside the
        // inner entity at 150,200.
        CanvasMouse.drag(100, 100, 400, 400);
        Element outer = basic(model, 105, 300);
        Element inner = entity(model, 150, 200);
        Element a = entity(model, 500, 100);
        Element b = entity(model, 650, 300);
        assertEquals(outer, inner.getParent());

        // drag the outer element: the inner one goes along
        CanvasMouse.click(110, 350, false, 1);
        CanvasMouse.drag(110, 350, 160, 390);
        assertEquals(150, outer.getX(), 0.1);
        assertEquals(140, outer.getY(), 0.1);
        assertEquals(200, inner.getX(), 0.1);
        assertEquals(240, inner.getY(), 0.1);
        // one element inside another aligns to that
        EditorFixture.onEdt(() -> model.setSelectedElement(inner));
        // With only inner selected, alignment is to its parent, so its top equals outer's.
        CanvasMouse.tool("action.AsHighest");
        assertEquals(outer.getY(), inner.getY(), 0.1);

        // bottom right knob: grows; shrinking stops at the smallest size
        CanvasMouse.click(550, 150, false, 1);
        CanvasMouse.drag(620, 160, 680, 200);
        assertEquals(180, a.getWidth(), 0.1);
        assertEquals(100, a.getHeight(), 0.1);
        // Dragging far past the top left stops at the smallest size, 35 by 20.
        CanvasMouse.drag(680, 200, 400, 50);
        assertEquals(35, a.getWidth(), 0.1);
        assertEquals(20, a.getHeight(), 0.1);
        // with the resize check on, the outer element stops at the inner one; else the inner one drops out
        CanvasMouse.click(160, 420, false, 1);
        ctx.getSeeMeSettings().setOptionResizeCheck(true);
        try {
            // The option is reset in finally so that a failed drag does not leave the resize check
            // on for the rest.
            CanvasMouse.drag(450, 440, 200, 200);
        } finally {
            ctx.getSeeMeSettings().setOptionResizeCheck(false);
        }
        assertTrue(outer.contains(inner));
        assertEquals(outer, inner.getParent());
        // Starts at outer's actual corner, since the checked resize stopped at a size that depends
        // on inner.
        CanvasMouse.drag((int) outer.getBounds().getMaxX(), (int) outer.getBounds().getMaxY(), 200, 200);
        assertEquals(model.getCanvasConnector(), inner.getParent());

        // arrow keys move the selection
        CanvasMouse.click(700, 350, false, 1);
        double bx = b.getX();
        nudgeRight(ctx);
        assertTrue(b.getX() > bx);
        assertEquals(300, b.getY(), 0.1);

        // one element on the canvas has nothing to align to
        CanvasMouse.tool("action.Left");
        assertEquals(300, b.getY(), 0.1);
        assertTrue(b.getX() > bx);

        // a first: b moves under it and takes its width
        EditorFixture.onEdt(() -> model.setSelectedElements(Arrays.asList(a, b)));
        CanvasMouse.tool("action.Left");
        assertEquals(a.getX(), b.getX(), 0.1);
        CanvasMouse.tool("action.FirstWidth");
        assertEquals(a.getWidth(), b.getWidth(), 0.1);
        CanvasMouse.tool("action.AsStandard");
        assertEquals(120, a.getWidth(), 0.1);
        assertEquals(60, b.getHeight(), 0.1);

        EditorFixture.onEdt(() -> model.setSelectedElement(b));
        CanvasMouse.tool("action.Autosize");
        assertTrue(b.getPresentation().isAutosizeActive());
        // The name is narrower than the standard 120, but the width never goes below the width of
        // the name's display.
        assertTrue(b.getWidth() < 120);
        assertTrue(b.getWidth() >= b.getName().getDisplay().getWidth());

        // an entity on a relation is nudged as well: the key move ends and it stays on its relation
        Model other = EditorFixture.newModel();
        CanvasMouse.tool("action.Relation");
        CanvasMouse.drag(100, 300, 500, 300);
        Element relation = other.getAllRelations().get(0);
        EditorFixture.onEdt(() -> other.setSelectedElement(relation));
        CanvasMouse.tool("action.EntiOnRel");
        Element onRelation = relation.getChilds().stream().filter(ElementTypes::isEntityOnRelation).findFirst().get();
        EditorFixture.onEdt(() -> other.setSelectedElement(onRelation));
        // The centre is compared with a tolerance of 1 because the entity must stay on its
        // horizontal relation at y 300.
        double centreY = onRelation.getY() + onRelation.getHeight() / 2;
        nudgeRight(ctx);
        // Once the key move has ended, the tracker is no longer a MoveTracker.
        assertFalse(ctx.getController().getCurrentTracker() instanceof MoveTracker);
        assertEquals(centreY, onRelation.getY() + onRelation.getHeight() / 2, 1);
    }

    /** The right arrow key pressed and released; waits until the key move has ended. */
    private static void nudgeRight(SeeMeContext aCtx) throws Exception {
        // The view's key actions are called directly, on the Swing thread.
        EditorFixture.onEdt(() -> {
            MainView v = aCtx.getMainView();
            v.getActionMap().get("RightArrow").actionPerformed(new ActionEvent(v, 0, "RightArrow"));
            v.getActionMap().get("ArrowKeyReleased").actionPerformed(new ActionEvent(v, 0, "ArrowKeyReleased"));
        });
        // the key move ends half a second after the release (it hands the tool back then)
        for (int i = 0; i < 100 && aCtx.getController().getCurrentTracker() instanceof MoveTracker; i++) {
            Thread.sleep(20);
        }
    }

    private static Element basic(Model aModel, int aX, int aY) {
        return aModel.getElementOnTarget(aX, aY, ElementSet.getElementSet_BasicElements());
    }

    private static Element entity(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(aX, aY, false, 1);
        // Offset 60,40 lies inside the new entity, below and to the right of the click.
        return basic(aModel, aX + 60, aY + 40);
    }
}
