package seeme.canvas.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static seeme.canvas.event.RelationToolsTest.draw;
import static seeme.canvas.event.RelationToolsTest.entity;

import java.awt.Component;
import java.awt.geom.Point2D;

import javax.swing.JMenuItem;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;

/**
 * The relation's context menu: a way point added at the click and then dragged, the direction
 * reversed, and a cardinality set at the end nearer the click.
 */
public class RelationPopupTest {

    /** Right-clicks at the point with the select tool and picks the menu entry of the action class. */
    private static void popup(int aX, int aY, Class<?> aAction) throws Exception {
        // The right button opens the context menu for whatever lies under the point.
        CanvasMouse.click(aX, aY, true, 1);
        EditorFixture.onEdt(() -> {
            SeeMePopupMenu menu = SeeMePopupMenu.getInstance();
            JMenuItem item = null;
            for (Component c : menu.getComponents()) {
                // Items are matched by their action's class, not their text, and the last matching
                // item wins.
                if (c instanceof JMenuItem && aAction.isInstance(((JMenuItem) c).getAction())) {
                    item = (JMenuItem) c;
                }
            }
            // The menu is hidden before the assertion, so a missing item still leaves no popup
            // open.
            menu.setVisible(false);
            assertNotNull(aAction.getSimpleName(), item);
            item.doClick(0);
        });
    }

    @Test
    public void wayPointDirectionAndCardinalityFromTheMenu() throws Exception {
        Model m = EditorFixture.newModel();
        entity(m, 100, 100);
        Element b = entity(m, 100, 400);
        // Drawn from the upper entity down into b, so the head (ap2) is at b's end.
        Relation r = draw(m, "action.Relation", 160, 130, 160, 430);
        AnchorPoint ap1 = r.getAnchorPoint1();
        AnchorPoint ap2 = r.getAnchorPoint2();
        assertTrue(ap2.isHead() && !ap1.isHead());
        CanvasMouse.tool("action.Select");

        // (160, 220) lies on the straight line between the two entities.
        popup(160, 220, SeeMeSwingActions.AddWayPointAction.class);
        assertEquals(1, r.getWayPoints().size());
        WayPoint wp = r.getWayPoints().get(0);
        assertEquals(new Point2D.Double(160, 220), wp.getPosition());
        // Dragging from the new way point moves it and does not add a second one.
        CanvasMouse.drag(160, 220, 300, 250);
        assertEquals(new Point2D.Double(300, 250), wp.getPosition());
        assertEquals(1, r.getWayPoints().size());

        // (265, 220) lies on the first segment, from (160, 130) to the way point at (300, 250):
        // 130 + 105 · 120 / 140 = 220.
        popup(265, 220, SeeMeSwingActions.ChangeRelationDirectionAction.class);
        assertTrue(ap1.isHead());
        assertFalse(ap2.isHead());

        // near b, which now holds the tail: the cardinality goes there, beside the line's end
        popup(195, 385, SeeMeSwingActions.CardinalityChangedStartAction.class);
        TextContainer card = ap2.getCardinalityContainer();
        assertNotNull(card);
        // Only the end nearer the click gets a cardinality.
        assertEquals(null, ap1.getCardinalityContainer());
        assertEquals("1..n", card.getText());
        assertFalse(b.getBounds().contains(card.getX(), card.getY()));
    }
}
