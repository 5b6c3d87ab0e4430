/*
 * Puts elements on a fresh model with the editor's tools through CanvasMouse, then checks the
 * model's element lists by type. The first test covers modifiers and their one-per-element limit,
 * six connector tools and re-typing a connector, a relation, an entity on a relation that needs a
 * selected relation, and a vagueness mousehole. The second types text in place and checks whether
 * it becomes a name or a condition. The entity helper clicks with the entity tool and then finds
 * the new element by a point inside it.
 */
package seeme.canvas.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Job: modifiers, connectors, an entity on a relation and a vagueness mousehole are put on the
 * model with their tools; elements are named in place. Mistakes the tools check for change
 * nothing.
 */
public class ModifierConnectorJobTest {

    @BeforeClass
    public static void startEditor() {
        // The editor is started once for the class, and each test then makes its own model with
        // newModel.
        EditorFixture.start();
    }

    private static List<Element> all(Model aModel, Predicate<Element> aKind) {
        // Keeps the order of getAllElements; the tests use get(i) on the result, so they rely on
        // that order.
        return aModel.getAllElements().stream().filter(aKind).collect(Collectors.toList());
    }

    private static Element entity(Model aModel, int aX, int aY) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(aX, aY, false, 1);
        // The lookup point lies inside the new entity. For an entity placed at (100, 100) that
        // point is (160, 130), which is also where the modifier clicks below land.
        return aModel.getElementOnTarget(aX + 60, aY + 30, ElementSet.getElementSet_BasicElements());
    }

    @Test
    public void toolsPutModifiersConnectorsEntityOnRelationAndVagueness() throws Exception {
        Model model = EditorFixture.newModel();
        Element entity = entity(model, 100, 100);
        int count = model.getAllElements().size();
        CanvasMouse.tool("action.Modifier");
        // (700, 700) hits no element, so the modifier tool adds nothing and the element count
        // stays the same.
        CanvasMouse.click(700, 700, false, 1);
        assertEquals("modifier on empty canvas", count, model.getAllElements().size());
        // The modifier tool clicks the same entity twice, yet the entity ends up with only one
        // modifier.
        for (int i = 0; i < 2; i++) {
            CanvasMouse.tool("action.Modifier");
            CanvasMouse.click(160, 130, false, 1);
        }
        assertEquals("one modifier per element", 1, all(model, ElementTypes::isElementModifier).size());
        assertEquals(entity, all(model, ElementTypes::isElementModifier).get(0).getParent());

        // Each row pairs a tool action with the element type it must create.
        String[][] connectors = { { "action.AndCon", ElementTypes.ANDCONNECTOR },
                { "action.OrCon", ElementTypes.ORCONNECTOR }, { "action.XorCon", ElementTypes.XORCONNECTOR },
                { "action.OptCon", ElementTypes.OPTIONALCONNECTOR }, { "action.SyncCon", ElementTypes.SYNCCONNECTOR },
                { "action.OpenCon", ElementTypes.EMPTYCONNECTOR } };
        for (int i = 0; i < connectors.length; i++) {
            CanvasMouse.tool(connectors[i][0]);
            // The connectors are placed 100 apart on y 400 (x 100, 200, up to 600), so the i-th
            // connector in model order is the one just made.
            CanvasMouse.click(100 + 100 * i, 400, false, 1);
            assertEquals(connectors[i][1], all(model, ElementTypes::isConnector).get(i).getType());
        }
        // a connector tool on a connector changes its kind
        CanvasMouse.tool("action.XorCon");
        // (100, 400) hits the first connector, made with the AND tool; it becomes XOR and stays
        // first in the list.
        CanvasMouse.click(100, 400, false, 1);
        assertEquals(ElementTypes.XORCONNECTOR, all(model, ElementTypes::isConnector).get(0).getType());

        CanvasMouse.tool("action.Relation");
        // The drag runs from inside the entity to the first connector.
        CanvasMouse.drag(160, 140, 100, 400);
        Element relation = all(model, ElementTypes::isRelation).get(0);
        // the relation-only action with an element selected
        CanvasMouse.click(200, 150, false, 1);
        CanvasMouse.tool("action.EntiOnRel");
        assertTrue(all(model, ElementTypes::isEntityOnRelation).isEmpty());
        // With the relation selected on the Swing thread, the same action adds an entity on a
        // relation whose parent is that relation.
        EditorFixture.onEdt(() -> model.setSelectedElement(relation));
        CanvasMouse.tool("action.EntiOnRel");
        assertEquals(relation, all(model, ElementTypes::isEntityOnRelation).get(0).getParent());

        // The entity is selected again, so the mousehole tool gives it vagueness and the mousehole
        // becomes its child.
        CanvasMouse.click(200, 150, false, 1);
        CanvasMouse.tool("action.Mousehole");
        assertTrue(entity.hasVagueness());
        assertEquals(entity, all(model, ElementTypes::isVaguenessMousehole).get(0).getParent());
    }

    @Test
    public void textTypedInPlaceBecomesNameOrCondition() throws Exception {
        Model model = EditorFixture.newModel();
        Element entity = entity(model, 100, 100);
        // Selecting the entity makes the name tool edit it.
        CanvasMouse.click(200, 150, false, 1);
        CanvasMouse.tool("action.Name");
        assertTrue(CanvasMouse.type("Kunde"));
        // The typed text ends up both in the NAME specification and in the displayed name element.
        assertEquals("Kunde", entity.getSpecification("NAME").getValue());
        assertEquals("Kunde", entity.getName().getDisplay().getText());

        // a name with a colon stays a name, it does not become an attribute
        CanvasMouse.click(200, 150, false, 2);
        assertTrue(CanvasMouse.type("Alter: 5"));
        assertEquals("Alter: 5", entity.getName().getValue());
        // No specification is made from the part before the colon.
        assertNull(entity.getSpecification("Alter"));

        // the modifier's text is its condition
        CanvasMouse.tool("action.Modifier");
        CanvasMouse.click(160, 130, false, 1);
        Element modifier = all(model, ElementTypes::isElementModifier).get(0);
        // The modifier is selected so that the name tool edits it and not the entity.
        EditorFixture.onEdt(() -> model.setSelectedElement(modifier));
        CanvasMouse.tool("action.Name");
        assertTrue(CanvasMouse.type("wenn bezahlt"));
        assertEquals("wenn bezahlt", modifier.getSpecification("CONDITION").getValue());
        // The modifier's text goes only into CONDITION, and no name element is created.
        assertNull(modifier.getName());
    }
}
