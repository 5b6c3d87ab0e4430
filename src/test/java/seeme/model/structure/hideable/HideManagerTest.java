/*
 * Drives the hide and show messages through the model's message controller on the event dispatch
 * thread, and checks both visibility and the hide steps the messages record. Each test builds a
 * fresh NestedDrawing: an outer entity holding left and right, plus a relation from right to a
 * separate entity. The steps helper counts the entries in an owner's hide step list, where the
 * owner is either an element or the canvas connector. That count shows where a hide was filed and
 * whether a later show used it up.
 */
package seeme.model.structure.hideable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.HideCommentsMessage;
import seeme.controller.message.HideElementMessage;
import seeme.controller.message.HideRelationsMessage;
import seeme.controller.message.HideSuperElementMessage;
import seeme.controller.message.MakeShowStepMessage;
import seeme.controller.message.ShowCommentsMessage;
import seeme.controller.message.UnhideSubelementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

/** The rules of hide steps and show steps, as the hide and show messages apply them. */
public class HideManagerTest {

    /**
     * Used only inside onEdt blocks; it adds no thread switch of its own.
     */
    private static void process(Model m, IMessage aMessage) {
        m.getMessageController().process(aMessage);
    }

    /**
     * Zero means every step on this owner has been shown again.
     */
    private static int steps(Element aOwner) {
        return aOwner.getHidestepList().getHidesteps().size();
    }

    @Test
    public void hidingTakesChildrenAndRelationsAndStepsShowInTurn() throws Exception {
        NestedDrawing d = new NestedDrawing();
        Model m = d.model;
        EditorFixture.onEdt(() -> {
            // Left is hidden first, so its step goes onto outer. Hiding outer then files one step
            // on the canvas connector and also hides right, right's mousehole and the relation.
            process(m, new HideElementMessage(d.left));
            process(m, new HideElementMessage(d.outer));
            assertFalse(d.right.isVisible());
            assertFalse(d.right.getOuterMousehole().isVisible());
            assertFalse(d.relation.isVisible()); // no visible end left for it
            assertEquals(1, steps(d.outer)); // left stays in its own step
            assertEquals(1, steps(m.getCanvasConnector()));

            // Unhiding the canvas connector's subelements brings back only outer's step. Left
            // stays hidden because its step lies on outer, whose mousehole now shows that
            // something is hidden inside it.
            process(m, new UnhideSubelementsMessage(m.getCanvasConnector(), false));
            assertTrue(d.outer.isVisible() && d.right.isVisible() && d.relation.isVisible());
            assertFalse(d.left.isVisible());
            assertTrue(d.outer.getOuterMousehole().isVisible());
            // A show step on outer's mousehole restores left and hides the mousehole, which leaves
            // no step on either owner.
            process(m, new MakeShowStepMessage(d.outer.getOuterMousehole()));
            assertTrue(d.left.isVisible());
            assertFalse(d.outer.getOuterMousehole().isVisible());
            assertEquals(0, steps(d.outer) + steps(m.getCanvasConnector()));
        });
    }

    @Test
    public void superElementRelationsRestAndComments() throws Exception {
        NestedDrawing d = new NestedDrawing();
        Model m = d.model;
        EditorFixture.onEdt(() -> {
            // the super element goes alone: its children stay drawn, what is hidden in them next
            // goes to the next visible parent
            process(m, new HideSuperElementMessage(d.right, false));
            assertFalse(d.outer.isVisible());
            assertTrue(m.getAllVisibleElements().containsAll(List.of(d.left, d.right)));
            process(m, new HideElementMessage(d.left));
            // Two steps lie on the canvas: the super element's own step and left's step, because
            // outer is no longer visible to take it.
            assertEquals(2, steps(m.getCanvasConnector()));
            // With the flag set, one unhide call on the canvas brings back both steps, so outer
            // and left show again.
            process(m, new UnhideSubelementsMessage(m.getCanvasConnector(), true));
            assertTrue(d.outer.isVisible() && d.left.isVisible());

            // a step of relations only comes back with a plain show
            process(m, new HideRelationsMessage(d.right, false, true));
            assertFalse(d.relation.isVisible());
            process(m, new MakeShowStepMessage(d.right.getOuterMousehole()));
            assertTrue(d.relation.isVisible());

            // hide the rest: the selection and its parents stay
            m.setSelectedElements(List.of(d.left));
            // Hide negation is run as an action rather than a message, so it works on the
            // selection set on the line before.
            d.ctx.getSeeMeController().currentAction("action.HideNegation", false);
            assertTrue(d.outer.isVisible() && d.left.isVisible());
            assertFalse(d.right.isVisible() || d.beside.isVisible() || d.relation.isVisible());
            process(m, new UnhideSubelementsMessage(m.getCanvasConnector(), true));
            assertTrue(d.right.isVisible() && d.beside.isVisible() && d.relation.isVisible());
            m.deselectElements();

            // The comment is made by the message factory with alignment to left at (140,240), and
            // the created element is read from the message after processing.
            IElementCreationMessage create = m.getMessageFactory().createCreateNewCommentMessageWithAlignment(d.left,
                    "c", 140, 240, 0, null);
            process(m, create);
            Element c = (Element) create.getCreatedElement();
            // Hiding comments makes left's mousehole show. Showing the comments brings the comment
            // back without a show step on that mousehole.
            process(m, new HideCommentsMessage(d.left, false));
            assertFalse(c.isVisible());
            assertTrue(d.left.getOuterMousehole().isVisible());
            process(m, new ShowCommentsMessage(d.left, false));
            assertTrue(c.isVisible());
        });
    }
}
