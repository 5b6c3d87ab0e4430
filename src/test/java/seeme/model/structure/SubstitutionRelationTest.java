/*
 * Draws four entities and three relations with helpers taken from RelationToolsTest, then runs the
 * RelConnect and RelDisConnect tools on the selection. With a and b selected, ab and kidA are
 * expected to be hidden behind one substitution relation from a to b, while ca stays visible.
 * Selecting that substitution relation and disconnecting it must show the hidden relations again
 * and drop their link to it.
 */
package seeme.model.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static seeme.canvas.event.RelationToolsTest.draw;
import static seeme.canvas.event.RelationToolsTest.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;

/**
 * Substituting the relations between two selected elements (and their children) by one
 * substitution relation, and undoing it; with fewer than two elements selected nothing happens.
 */
public class SubstitutionRelationTest {

    /**
     * Copies the relation list so that removeIf leaves the model's own list untouched.
     */
    private static List<Relation> substitutions(Model aModel) {
        List<Relation> result = new ArrayList<Relation>(aModel.getAllRelations());
        result.removeIf(r -> !(r instanceof SubstitutionRelation));
        return result;
    }

    @Test
    public void relationsBetweenTwoElementsAreSubstitutedAndRestored() throws Exception {
        Model m = EditorFixture.newModel();
        Element a = entity(m, 100, 100);
        Element b = entity(m, 400, 100);
        // Enlarging b to 300 by 200 makes the entity drawn at 450,180 fall within it; kidA ends on
        // that entity rather than on b itself.
        b.setWidth(300);
        b.setHeight(200);
        entity(m, 450, 180);
        entity(m, 100, 400);
        Relation ab = draw(m, "action.Relation", 150, 130, 420, 280);
        Relation kidA = draw(m, "action.Relation", 500, 200, 130, 140);
        // ca joins the entity at 100,400 to a, not to b, so it must stay visible.
        Relation ca = draw(m, "action.Relation", 150, 430, 110, 150);

        // With only a selected, RelConnect must create nothing.
        EditorFixture.onEdt(() -> m.setSelectedElement(a));
        CanvasMouse.tool("action.RelConnect");
        assertTrue(substitutions(m).isEmpty());

        EditorFixture.onEdt(() -> m.setSelectedElements(new ArrayList<Element>(Arrays.asList(a, b))));
        CanvasMouse.tool("action.RelConnect");
        assertEquals(1, substitutions(m).size());
        SubstitutionRelation s = (SubstitutionRelation) substitutions(m).get(0);
        assertSame(a, s.getAnchorPoint1().getParent());
        assertSame(b, s.getAnchorPoint2().getParent());
        // kidA counts among the two substituted relations even though it does not end on b itself.
        assertEquals(2, s.getSubstitutedRelations().size());
        assertTrue(s.getSubstitutedRelations().containsAll(Arrays.asList(ab, kidA)));
        assertTrue(ab.isHidden() && kidA.isHidden());
        assertSame(s, kidA.getSubstitutionRelation());
        assertFalse(ca.isHidden());

        EditorFixture.onEdt(() -> m.setSelectedElement(s));
        CanvasMouse.tool("action.RelDisConnect");
        assertTrue(substitutions(m).isEmpty());
        assertFalse(ab.isHidden() || kidA.isHidden());
        assertFalse(ab.hasSubstitutionRelation() || kidA.hasSubstitutionRelation());
    }
}
