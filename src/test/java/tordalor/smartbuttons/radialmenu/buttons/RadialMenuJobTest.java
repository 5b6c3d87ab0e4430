package tordalor.smartbuttons.radialmenu.buttons;

import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.event.MouseDriver;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.radialmenu.RadialMenu;

/**
 * The radial menu's items at work, clicked and dragged on the menu's JavaFX panel: creating an
 * element, a relation, a comment and a connector, deleting, duplicating, undo and redo, and clicks
 * beside the menu that reach the canvas under the panel.
 */
public class RadialMenuJobTest {

    private final SeeMeContext ctx = EditorFixture.start();
    private final Model model;
    private final Element a;

    /**
     * JUnit makes a new instance per test, so each test starts on a new model with one entity a at
     * (100,100) and the select tool. The ctx field is set before this body runs, so the editor is
     * already started.
     */
    public RadialMenuJobTest() throws Exception {
        model = EditorFixture.newModel();
        Element[] e = new Element[1];
        EditorFixture.onEdt(() -> e[0] = MouseDriver.entity(model, 100, 100));
        a = e[0];
        CanvasMouse.tool("action.Select");
    }

    @After
    public void selectTool() throws Exception {
        CanvasMouse.tool("action.Select");
    }

    @Test
    public void entityItemArmsTheToolForTheNextClick() throws Exception {
        // The menu is opened on empty canvas.
        RadialMenuHand.clickItem(RadialMenuHand.item(RadialMenuHand.open(600, 400), "action.Entity"));
        // leaving the menu with a creation tool hides the panel at once
        RadialMenuHand.panel(MOUSE_MOVED, 5, 5, 0);
        assertFalse(SmartButtonsLayer.fxPanel.isVisible());
        // The armed tool turns this click into a second entity.
        RadialMenuHand.click(700, 450, false, 1, 0);
        assertEquals(List.of("ENTITY", "ENTITY"), basics());
    }

    @Test
    public void commentItemPinsACommentToTheClickedElement() throws Exception {
        // The menu opened at (150,130) belongs to entity a, which becomes the comment's parent.
        RadialMenu menu = RadialMenuHand.open(150, 130);
        // the user first picks the role tool, then goes over to the comment item next to it
        RadialMenuHand.clickItem(RadialMenuHand.item(menu, "action.Role"));
        RadialMenuHand.move(RadialMenuHand.item(menu, "action.Role"), RadialMenuHand.item(menu, "CommentAction"));
        // Moving across the items must not hide the menu.
        assertTrue("menu still shown", SmartButtonsLayer.fxPanel.isVisible());
        RadialMenuHand.clickItem(RadialMenuHand.item(menu, "CommentAction"));
        assertTrue(CanvasMouse.type("Notiz"));
        List<Element> comments = model.getAllElements().stream().filter(ElementTypes::isComment)
                .collect(Collectors.toList());
        assertEquals(1, comments.size());
        assertSame(a, comments.get(0).getParent());
        assertEquals("Notiz", ((TextContainer) comments.get(0)).getText());
    }

    @Test
    public void relationItemDraggedOntoAnotherElement() throws Exception {
        Element[] b = new Element[1];
        EditorFixture.onEdt(() -> b[0] = MouseDriver.entity(model, 500, 300));
        // Dropped at (560,330), on entity b placed at (500,300).
        RadialMenuHand.dragItem(RadialMenuHand.item(RadialMenuHand.open(150, 130), "action.Relation"), 560, 330);
        assertEquals(1, model.getAllRelations().size());
        Relation r = model.getAllRelations().get(0);
        assertSame(a, r.getAnchorPoint1().getParent());
        assertSame(b[0], r.getAnchorPoint2().getParent());
    }

    @Test
    public void duplicateDeleteUndoRedo() throws Exception {
        // Duplicating a leaves two basic elements.
        RadialMenuHand.clickItem(RadialMenuHand.item(RadialMenuHand.open(150, 130), "DuplicateSmartButton"));
        assertEquals(2, basics().size());
        // (120,110) is on a, which the delete removes.
        RadialMenuHand.clickItem(RadialMenuHand.item(RadialMenuHand.open(120, 110), "DeleteButton"));
        assertFalse(model.getAllElements().contains(a));
        // One menu on empty canvas serves both undo and redo.
        RadialMenu menu = RadialMenuHand.open(800, 600);
        RadialMenuHand.clickItem(RadialMenuHand.item(menu, "action.UnDo"));
        assertEquals(2, basics().size());
        RadialMenuHand.clickItem(RadialMenuHand.item(menu, "action.ReDo"));
        assertEquals(1, basics().size());
    }

    @Test
    public void connectorItemPutsAConnectorOnTheRelation() throws Exception {
        Relation[] r = new Relation[1];
        // a relation from the entity that ends on the canvas
        EditorFixture.onEdt(() -> r[0] = MouseDriver.draw(model, "action.Relation", 160, 130, 500, 300));
        CanvasMouse.tool("action.Select");
        // the connector group of the relation's menu, the OR connector in front
        RadialMenuHand.clickItem(RadialMenuHand.ring(RadialMenuHand.open(415, 257), false).get(4));
        Element head = r[0].getAnchorPoint2().getElementOnThisSide();
        assertTrue(ElementTypes.isConnector(head));
        assertEquals("ORCONNECTOR", head.getType());
    }

    @Test
    public void clickBesideTheMenuReachesTheElementUnderThePanel() throws Exception {
        // an entity in the middle of the visible canvas
        Element[] b = new Element[1];
        EditorFixture.onEdt(() -> {
            Point2D.Double c = ctx.getMainView().getViewCenter();
            b[0] = MouseDriver.entity(model, c.x, c.y);
        });
        RadialMenuHand.open(a.getX(), a.getY());
        assertTrue(SmartButtonsLayer.fxPanel.isVisible());
        // 10 pixels above the entity's bottom edge
        Point p = RadialMenuHand.onPanel(b[0].getX() + 20, b[0].getY() + b[0].getHeight() - 10);
        // Press and release on the panel away from the menu reach the canvas and select b.
        RadialMenuHand.panel(MOUSE_PRESSED, p.x, p.y, 1);
        RadialMenuHand.panel(MOUSE_RELEASED, p.x, p.y, 1);
        assertEquals(List.of(b[0]), model.getAllSelectedElements());
    }

    /**
     * The types of the basic elements of the current model.
     */
    private List<String> basics() {
        // undo and redo put a new model in place
        Model current = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        return current.getAllElements().stream().filter(ElementTypes::isBasicElement).map(Element::getType)
                .collect(Collectors.toList());
    }
}
