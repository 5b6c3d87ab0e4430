/*
 * Draws relations between entities made directly through creation messages, then checks each
 * relation's type, its arrow heads and the element that owns each anchor point. draw copies the
 * relation list, drags with the tool and returns the first relation that was not there before, or
 * null. Other tests reuse entity and draw, which are public and static. The three tests cover each
 * relation kind with its refused and free-end drags, moving one end of a selected relation to
 * another element, and a relation from an element to its own child. assertOnOutline accepts a
 * point within one unit of an edge of the element's bounds.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * The relation tools: each kind drawn by a drag from one element to another, the drags the tracker
 * refuses or leaves free, an end of a selected relation dragged to another element, and relation
 * ends following their elements.
 */
public class RelationToolsTest {

    /** Creates an entity at the point, as the entity tool's creation message does. */
    public static Element entity(Model aModel, double aX, double aY) throws Exception {
        // The message is kept so that its created element can be read once it has been processed
        // on the Swing thread.
        CreateBasicElementMessage m = new CreateBasicElementMessage("ENTITY", aX, aY);
        EditorFixture.onEdt(() -> aModel.getMessageController().process(m));
        return m.getCreatedElement();
    }

    /** Draws with the tool and returns the relation the drag added, null if none. */
    public static Relation draw(Model aModel, String aTool, int aX1, int aY1, int aX2, int aY2) throws Exception {
        // A copy is taken so that the list after the drag can be compared with it.
        List<Relation> before = new ArrayList<Relation>(aModel.getAllRelations());
        CanvasMouse.tool(aTool);
        CanvasMouse.drag(aX1, aY1, aX2, aY2);
        List<Relation> added = new ArrayList<Relation>(aModel.getAllRelations());
        // Only relations added by the drag remain; if several were added, the first one is
        // returned.
        added.removeAll(before);
        return added.isEmpty() ? null : added.get(0);
    }

    @Test
    public void eachToolDrawsItsKindFromElementToElement() throws Exception {
        Model m = EditorFixture.newModel();
        Element a = entity(m, 100, 100);
        Element b = entity(m, 400, 300);
        // Each row holds a tool, its expected type and, where it is checked, the head flags of
        // anchor 1 and anchor 2, such as "false true" for a head at the second end only.
        String[][] kinds = { {"action.Relation", "STANDARDRELATION", "false true"},
            {"action.DoubleRelation", "STANDARDRELATION", "true true"},
            {"action.NoArrowRelation", "STANDARDRELATION", "false false"},
            {"action.MetaRelation", "METARELATION", null}, {"action.InheritanceRelation", "INHERITANCERELATION", null},
            {"action.AggregationRelation", "AGGREGATIONRELATION", null} };
        for (int i = 0; i < kinds.length; i++) {
            // Start and end move 15 along for each kind, from (110, 150) to (410, 345) at i = 0
            // and from (185, 150) to (485, 345) at i = 5; the owner checks below require every
            // start to land on a and every end on b.
            Relation r = draw(m, kinds[i][0], 110 + 15 * i, 150, 410 + 15 * i, 345);
            // The tool name serves as the failure message, so a failure shows which kind went
            // wrong.
            assertEquals(kinds[i][0], kinds[i][1], r.getType());
            if (kinds[i][2] != null) {
                assertEquals(kinds[i][2], r.getAnchorPoint1().isHead() + " " + r.getAnchorPoint2().isHead());
            }
            assertSame(a, r.getAnchorPoint1().getParent());
            assertSame(b, r.getAnchorPoint2().getParent());
        }
        // a drop on b's lower edge still ends at b
        assertSame(b, draw(m, "action.Relation", 120, 150, 500, 359).getAnchorPoint2().getParent());
        // released near its own start: discarded
        assertEquals(null, draw(m, "action.Relation", 130, 150, 134, 153));
        // dropped on the empty canvas: a relation with a free end
        Relation free = draw(m, "action.Relation", 130, 150, 300, 600);
        // The free end belongs to the canvas connector and stays exactly at the drop point.
        assertSame(m.getCanvasConnector(), free.getAnchorPoint2().getParent());
        assertEquals(new Point2D.Double(300, 600), free.getAnchorPoint2().getPosition());
    }

    @Test
    public void endOfSelectedRelationGoesToAnotherElementAndFollowsIt() throws Exception {
        Model m = EditorFixture.newModel();
        Element a = entity(m, 100, 100);
        entity(m, 400, 300);
        Element c = entity(m, 100, 400);
        // The relation runs from a to the second entity, which is not kept in a variable.
        Relation r = draw(m, "action.Relation", 160, 130, 460, 330);
        CanvasMouse.tool("action.Select");
        // (235, 180) lies on the line from (160, 130) to (460, 330), since 130 + 75 × 200/300 =
        // 180, so the click selects the relation.
        CanvasMouse.click(235, 180, false, 1);
        assertTrue(m.isInSelection(r));
        // Dragging the selected relation's end from (460, 330) into c moves that end to c, while
        // the other end stays on a.
        CanvasMouse.drag(460, 330, 150, 430);
        assertSame(c, r.getAnchorPoint2().getParent());
        assertSame(a, r.getAnchorPoint1().getParent());

        // the end moves with its element and is drawn on the element's outline
        AnchorPoint end = r.getAnchorPoint2();
        // The end's offset from c's corner is recorded before c moves, so it can be compared
        // afterwards.
        double dx = end.getX() - c.getX();
        double dy = end.getY() - c.getY();
        // The click at (700, 700) clears the selection, so the next drag moves c and not a
        // relation end.
        CanvasMouse.click(700, 700, false, 1);
        CanvasMouse.drag(200, 450, 300, 650);
        assertTrue(c.getY() > 400);
        assertEquals(dx, end.getX() - c.getX(), 0.001);
        assertEquals(dy, end.getY() - c.getY(), 0.001);
        // checkAnchorpointPosition gives the point where the end is drawn, and that point must lie
        // on c's outline.
        assertOnOutline(c, GeometricAnchorPoint.checkAnchorpointPosition(end));
    }

    @Test
    public void relationFromElementToItsOwnChildMovesWithTheParent() throws Exception {
        Model m = EditorFixture.newModel();
        Element big = entity(m, 400, 100);
        // At 300 by 200, big covers (450, 180), so the next entity is created inside it as its
        // child.
        big.setWidth(300);
        big.setHeight(200);
        Element kid = entity(m, 450, 180);
        assertSame(big, kid.getParent());
        // The start (420, 280) lies in big but outside kid, and the end (500, 200) lies in kid.
        Relation r = draw(m, "action.Relation", 420, 280, 500, 200);
        assertSame(big, r.getAnchorPoint1().getParent());
        assertSame(kid, r.getAnchorPoint2().getParent());

        Point2D.Double p1 = r.getAnchorPoint1().getPosition();
        Point2D.Double p2 = r.getAnchorPoint2().getPosition();
        double x = big.getX();
        double y = big.getY();
        CanvasMouse.tool("action.Select");
        // The drag starts inside big but right of kid, so it moves big, and kid moves with it.
        CanvasMouse.drag(650, 270, 750, 370);
        double dx = big.getX() - x;
        double dy = big.getY() - y;
        assertTrue(dx > 0 && dy > 0);
        // Both ends shift by exactly the same amount as big, and the check compares exact Point2D
        // values.
        assertEquals(new Point2D.Double(p1.x + dx, p1.y + dy), r.getAnchorPoint1().getPosition());
        assertEquals(new Point2D.Double(p2.x + dx, p2.y + dy), r.getAnchorPoint2().getPosition());
        assertSame(kid, r.getAnchorPoint2().getParent());
        assertOnOutline(kid, GeometricAnchorPoint.checkAnchorpointPosition(r.getAnchorPoint2()));
    }

    private static void assertOnOutline(Element aElement, Point2D aPoint) {
        Rectangle2D b = aElement.getBounds();
        // Near an edge means within 1 of any of the four edge lines. For bounds from 100 to 220 in
        // x and 100 to 160 in y, (150, 160.5) passes, while the inner point (150, 130) fails.
        boolean onEdge = Math.abs(aPoint.getX() - b.getMinX()) < 1 || Math.abs(aPoint.getX() - b.getMaxX()) < 1
                || Math.abs(aPoint.getY() - b.getMinY()) < 1 || Math.abs(aPoint.getY() - b.getMaxY()) < 1;
        // The point must also lie inside the bounds widened by 1 on every side, which rules out
        // points that are far away along an edge line.
        assertTrue(aPoint + " on " + b, onEdge && b.getMinX() - 1 <= aPoint.getX() && aPoint.getX() <= b.getMaxX() + 1
                && b.getMinY() - 1 <= aPoint.getY() && aPoint.getY() <= b.getMaxY() + 1);
    }
}
