package seeme.gui.copypaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.MouseDriver;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.ctx.ICopyPasteManager_for_Model.ICopyContent;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;

/**
 * Copy, paste, duplicate and cut as their actions do them: the copies get new ids, keep the
 * relation between them and share no part with the originals; the clipboard outlives a duplicate
 * and carries over to another model.
 */
public class CopyPasteTest {

    /** A role and an activity joined by a relation drawn with the relation tool. */
    static Element[] drawPair(SeeMeContext aCtx, Model aModel) {
        // The role is placed at 100,100 and the activity at 400,300. The drag starts 30,15 past
        // the first and ends 30,20 past the second, so it runs from one to the other.
        CreateBasicElementMessage a = new CreateBasicElementMessage("ROLE", 100, 100);
        CreateBasicElementMessage b = new CreateBasicElementMessage("ACTIVITY", 400, 300);
        aModel.getMessageController().process(a);
        aModel.getMessageController().process(b);
        aCtx.getSeeMeController().currentAction("action.Relation", false);
        MouseDriver.drag(130, 115, 430, 320);
        // Switching back to selection keeps later clicks and drags from drawing further relations.
        aCtx.getSeeMeController().currentAction("action.Select", false);
        return new Element[] { a.getCreatedElement(), b.getCreatedElement() };
    }

    static void act(SeeMeContext aCtx, String aAction) {
        aCtx.getSeeMeController().currentAction(aAction, false);
    }

    @Test
    public void copyPasteDuplicateAndCutWithinAndBetweenModels() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model m = EditorFixture.newModel();
        EditorFixture.onEdt(() -> {
            Element[] ab = drawPair(ctx, m);
            Relation r = m.getAllRelations().get(0);
            int count = m.getAllElements().size();
            m.setSelectedElements(List.of(ab[0], ab[1]));
            act(ctx, "action.Copy");
            act(ctx, "action.Paste");

            // the relation comes along with both its ends; everything is new, nothing is shared
            List<Element> pasted = m.getAllSelectedElements();
            assertEquals(2, pasted.size());
            // Every element but one is doubled by the paste, so a count of 4 becomes 7. Relations
            // count here too, as the cut check below shows.
            assertEquals(2 * count - 1, m.getAllElements().size());
            // The set has as many entries as the list, so no element object is in the model twice.
            assertEquals(count * 2 - 1, new HashSet<Element>(m.getAllElements()).size());
            // Index 1 is the pasted relation because a new relation follows the existing one in
            // the list.
            Relation r2 = m.getAllRelations().get(1);
            Element a2 = r2.getAnchorPoint1().getParent();
            Element b2 = r2.getAnchorPoint2().getParent();
            assertTrue(pasted.containsAll(List.of(a2, b2)));
            assertEquals(ab[0].getType(), a2.getType());
            assertEquals(ab[1].getType(), b2.getType());
            // The pasted ends keep the original distance from each other, even if the pair as a
            // whole is shifted.
            assertEquals(ab[1].getX() - ab[0].getX(), b2.getX() - a2.getX(), 0.01);
            assertEquals(ab[1].getY() - ab[0].getY(), b2.getY() - a2.getY(), 0.01);
            Set<Long> ids = new HashSet<Long>();
            for (Element e : m.getAllElements()) {
                // Canvas connectors are left out of the check for unique ids.
                if (!e.isCanvasConnector()) {
                    assertTrue("id " + e.getID() + " twice", ids.add(e.getID()));
                }
            }
            // The paste left the original relation attached to its original end.
            assertSame(ab[0], r.getAnchorPoint1().getParent());

            // duplicate copies the selection once more and leaves the clipboard as it was
            ICopyContent clipboard = ctx.getCopyPasteManager().getCurrentCopyContent();
            act(ctx, "action.Duplicate");
            // After the duplicate there are three relations: the original, the pasted one and the
            // duplicated one.
            assertEquals(3, m.getAllRelations().size());
            // The duplicate moves the selection to the new copy, away from the pasted pair.
            assertFalse(m.getAllSelectedElements().contains(a2));
            assertSame(clipboard, ctx.getCopyPasteManager().getCurrentCopyContent());

            // cut takes the originals away and keeps them on the clipboard
            m.setSelectedElements(new ArrayList<Element>(List.of(ab[0], ab[1])));
            act(ctx, "action.Cut");
            assertFalse(m.getAllElements().contains(ab[0]));
            assertFalse(m.getAllElements().contains(r));
            // The cut puts new content on the clipboard.
            assertNotSame(clipboard, ctx.getCopyPasteManager().getCurrentCopyContent());
        });

        // The new model becomes the current one, so the paste below goes into it.
        Model other = EditorFixture.newModel();
        EditorFixture.onEdt(() -> {
            act(ctx, "action.Paste");
            assertEquals(1, other.getAllRelations().size());
            Relation r = other.getAllRelations().get(0);
            assertSame(other, r.getAnchorPoint1().getParent().getModel());
            assertEquals("ROLE", r.getAnchorPoint1().getParent().getType());
            // The second end sits on an element placed directly on the new model's canvas
            // connector.
            assertEquals(other.getCanvasConnector(), r.getAnchorPoint2().getParent().getParent());
        });
    }
}
