/*
 * Builds two roles by dragging 400x300 areas and four entities by clicks, then two relations
 * between them, all through CanvasMouse. Deletions run four ways: the Delete tool with nothing
 * selected, the view's Delete key binding, and the element menu's delete with and without
 * children, found by label through CommentJobTest.choose. Finally the Delete tool acts on a
 * selected child. Element counts, parents, deleted flags and the model's relation list are checked
 * after each step.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;

/**
 * The delete job: the delete action (or the Del key) deletes the selection with what lies in it
 * and the relations at it; the menu's delete without children keeps the children, which move into
 * the parent's parent with the relation between them. Nothing selected: nothing happens.
 */
public class DeleteJobTest {

    @Test
    public void deleteWithAndWithoutChildren() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model model = EditorFixture.newModel();
        Element role = role(model, 100, 100);
        Element c1 = entity(model, 250, 170);
        Element c2 = entity(model, 250, 300);
        Element other = entity(model, 700, 200);
        Element role2 = role(model, 600, 450);
        Element c3 = entity(model, 750, 570);
        assertSame(role, c1.getParent());
        assertSame(role, c2.getParent());
        assertSame(role2, c3.getParent());
        // inside runs from c1 (250..370, 170..270) to c2 (250..370, 300..400); out runs from c1 to
        // other, which spans 700..820 by 200..300.
        Relation inside = relation(model, 300, 215, 300, 330);
        Relation out = relation(model, 320, 215, 760, 240);
        // The element count before any deletion, against which the no-op delete is compared.
        int count = model.getAllElements().size();

        // A click on empty canvas clears the selection, so the Delete tool finds nothing and the
        // count stays the same.
        CanvasMouse.click(1100, 900, false, 1);
        CanvasMouse.tool("action.Delete");
        assertEquals(count, model.getAllElements().size());

        // Del key on the other entity: its relation goes too
        CanvasMouse.click(760, 250, false, 1);
        EditorFixture.onEdt(() -> {
            MainView v = ctx.getMainView();
            // Calls the action bound to the Delete key on the main view directly, without
            // dispatching a key event.
            v.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0))
                    .actionPerformed(new ActionEvent(v, 0, "delete"));
        });
        assertTrue(other.isDeleted());
        assertTrue(out.isDeleted());
        assertFalse(model.getAllRelations().contains(out));
        // other was selected before the key press; afterwards the selection is empty.
        assertTrue(model.getAllSelectedElements().isEmpty());

        // without children: c1, c2 and their relation stay, on the canvas
        CanvasMouse.click(300, 380, true, 1);
        CommentJobTest.choose("delete_WithoutChilds");
        assertTrue(role.isDeleted());
        assertSame(model.getCanvasConnector(), c1.getParent());
        assertSame(model.getCanvasConnector(), c2.getParent());
        assertFalse(c1.isDeleted() || c2.isDeleted() || inside.isDeleted());
        assertTrue(model.getAllRelations().contains(inside));

        // with children
        CanvasMouse.click(660, 600, true, 1);
        // The with-children entry is found under the action.Delete label key.
        CommentJobTest.choose("action.Delete");
        assertTrue(role2.isDeleted());
        assertTrue(c3.isDeleted());
        assertFalse(model.getAllElements().contains(c3));

        // deleting c1 takes the relation to c2 along
        CanvasMouse.click(355, 195, false, 1);
        assertEquals(c1, model.getAllSelectedElements().get(0));
        CanvasMouse.tool("action.Delete");
        assertTrue(c1.isDeleted());
        assertTrue(inside.isDeleted());
        assertFalse(c2.isDeleted());
        // out was already deleted, so inside was the last relation in the model.
        assertTrue(model.getAllRelations().isEmpty());
    }

    /**
     * Drags a 400x300 area and looks it up halfway across, 10 above its bottom edge.
     */
    private static Element role(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Role");
        CanvasMouse.drag(aX, aY, aX + 400, aY + 300);
        return aModel.getElementOnTarget(aX + 200, aY + 290, ElementSet.getElementSet_BasicElements());
    }

    private static Element entity(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(aX, aY, false, 1);
        return aModel.getElementOnTarget(aX + 60, aY + 40, ElementSet.getElementSet_BasicElements());
    }

    /**
     * Asserts that the drag added exactly one relation, then returns the entry at the old list
     * size, which is the new relation when the list appends.
     */
    private static Relation relation(Model aModel, int aX1, int aY1, int aX2, int aY2) throws Exception {
        int before = aModel.getAllRelations().size();
        CanvasMouse.tool("action.Relation");
        CanvasMouse.drag(aX1, aY1, aX2, aY2);
        assertEquals(before + 1, aModel.getAllRelations().size());
        CanvasMouse.tool("action.Select");
        return aModel.getAllRelations().get(before);
    }
}
