/*
 * Checks shrink mode on a NestedDrawing by driving it the way a user does: it chooses actions
 * through the controller and clicks through the drawing helper, all on the event dispatch thread.
 * The positions and width read before the hide are the reference. The closed gap is measured
 * against them, and showing the element again must restore them within half a unit.
 */
package seeme.model.structure.shrinkable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.model.structure.hideable.NestedDrawing;

/**
 * The shrink job: after action.shrinkinit the gap of a hidden element closes (its parent narrows,
 * what lies right of it moves left) and showing it again expands the model back.
 */
public class ShrinkManagerTest {

    @Test
    public void hiddenChildGapClosesAndShowingExpands() throws Exception {
        NestedDrawing d = new NestedDrawing();
        EditorFixture.onEdt(() -> {
            // These are read before any hide, because once the shrink runs these values move.
            double rightX = d.right.getX();
            double outerWidth = d.outer.getWidth();
            double besideX = d.beside.getX();
            d.ctx.getSeeMeController().currentAction("action.shrinkinit", false);
            assertTrue(d.model.shrinkManagerIsActive());

            d.ctx.getSeeMeController().currentAction("action.Hide", false);
            // The point (175,205) lies inside left, (130,150)-(220,220), so the hide tool hides
            // left.
            d.click(175, 205, 0, MouseEvent.BUTTON1);
            // The gap is how far right moved to the left. Outer must narrow by it and beside must
            // move by it, each within one unit.
            double gap = rightX - d.right.getX();
            assertTrue("gap of the hidden child closed", gap > 40);
            assertEquals(outerWidth - gap, d.outer.getWidth(), 1);
            assertEquals(besideX - gap, d.beside.getX(), 1);
            // The relation's first anchor must still fall within right's horizontal span, with one
            // unit to spare.
            assertEquals(d.right.getX() + d.right.getWidth() / 2,
                    d.relation.getAnchorPoint1().getX(), d.right.getWidth() / 2 + 1);

            // Clicking outer's mousehole shows left again, and every reference value must come
            // back.
            d.click(d.outer.getOuterMousehole());
            assertEquals(rightX, d.right.getX(), 0.5);
            assertEquals(outerWidth, d.outer.getWidth(), 0.5);
            assertEquals(besideX, d.beside.getX(), 0.5);
            d.ctx.getSeeMeController().currentAction("action.Select", false);
        });
    }
}
