package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * A supermodifier dragged onto an element or a relation snaps on and becomes its modifier, in one
 * undo step; a relation that ends at the supermodifier itself is not snapped to.
 */
public class SupermodifierSnapJobTest {

    private static Element create(Model aModel, String aTool, int aX, int aY) throws Exception {
        CanvasMouse.tool(aTool);
        CanvasMouse.click(aX, aY, false, 1);
        // Looks up 10 pixels right of and below the click, within the element the tool just made.
        return aModel.getElementOnTarget(aX + 10, aY + 10, ElementSet.getElementSet_BasicElements());
    }

    private static long modifiers(Element aParent) {
        // Counts only the children that are modifiers.
        return aParent.getChilds().stream().filter(ElementTypes::isModifier).count();
    }

    /** Types and rounded positions of the model's elements. */
    private static String state(Model aModel) {
        StringBuilder text = new StringBuilder();
        for (Element e : aModel.getAllElements()) {
            text.append(e.getType()).append('@').append(Math.round(e.getX())).append(',').append(Math.round(e.getY()));
        }
        return text.toString();
    }

    /** Drags as a hand does, in small steps, so the relations follow the dragged element to the end. */
    private static void drag(int aX1, int aY1, int aX2, int aY2) throws Exception {
        EditorFixture.onEdt(() -> {
            MouseDriver.send(MouseEvent.MOUSE_PRESSED, aX1, aY1, MouseEvent.BUTTON1, 1);
            // Twenty steps, each a twentieth of the way; e.g. from x 510 to 160, step 1 is 510 +
            // (-350 * 1) / 20 = 493.
            for (int i = 1; i <= 20; i++) {
                MouseDriver.send(MouseEvent.MOUSE_DRAGGED, aX1 + (aX2 - aX1) * i / 20, aY1 + (aY2 - aY1) * i / 20,
                        MouseEvent.BUTTON1, 0);
            }
            MouseDriver.send(MouseEvent.MOUSE_DRAGGED, aX2, aY2, MouseEvent.BUTTON1, 0);
            MouseDriver.send(MouseEvent.MOUSE_RELEASED, aX2, aY2, MouseEvent.BUTTON1, 0);
        });
        EditorFixture.settle();
    }

    @Test
    public void droppedSupermodifierBecomesModifierOfElementOrRelation() throws Exception {
        Model model = EditorFixture.newModel();
        Element activity = create(model, "action.Activity", 100, 100);
        create(model, "action.Role", 700, 100);
        Element free = create(model, "action.Supermodifier", 400, 400);
        // a relation from the role ends in the supermodifier, where the snap lays it on the pointer
        CanvasMouse.tool("action.Relation");
        CanvasMouse.drag(760, 120, 460, 440);
        String before = state(model);

        // The click on the supermodifier comes before the drag, so the drag moves it.
        CanvasMouse.click(510, 450, false, 1);
        drag(510, 450, 160, 170);
        // After the snap the free supermodifier is gone and the activity holds exactly one
        // modifier.
        assertTrue(free.isDeleted());
        assertEquals(1, modifiers(activity));

        // undo puts a copy of the state before into the open model
        CanvasMouse.tool("action.UnDo");
        // Undo replaces the open model, so it is fetched again; the references from before are of
        // the old model.
        Model undone = EditorFixture.start().getSeeMeProjectManager().getCurrentModel().getModel();
        assertEquals(before, state(undone));

        // The relation runs from the activity to the role in the undone model.
        Relation between = MouseDriver.draw(undone, "action.Relation", 160, 130, 760, 120);
        CanvasMouse.click(510, 450, false, 1);
        drag(510, 450, 460, 130);
        assertEquals(1, modifiers(between));
        // No basic modifier is left on its own: the supermodifier became the relation's modifier.
        assertTrue(undone.getAllElements().stream().noneMatch(ElementTypes::isBasicModifier));
    }
}
