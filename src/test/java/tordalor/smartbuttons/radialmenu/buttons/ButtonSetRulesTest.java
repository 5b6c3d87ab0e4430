/*
 * Drives the editor through RadialMenuHand with synthetic mouse events and checks two things:
 * whether a canvas click opens a radial menu at all, depending on the mouse button, modifiers,
 * click count and the two radial-menu settings, and which item names fill the inner and outer
 * rings for what lies under the click. Each test instance takes its editor context from
 * EditorFixture.start(), and the settings the first test changes are reset after every test. The
 * second test builds its scene on the event thread before it opens any menu.
 */
package tordalor.smartbuttons.radialmenu.buttons;

import static java.awt.event.InputEvent.CTRL_DOWN_MASK;
import static java.awt.event.InputEvent.SHIFT_DOWN_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.MouseDriver;
import seeme.controller.message.CreateConnectorMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;

import tordalor.smartbuttons.radialmenu.RadialMenu;

/**
 * When the radial menu opens (a release in the select tool, on the button the settings choose) and
 * which button set it gets for the selection (SmartButtonsLayer.mouseReleased, RadialMenuCreator).
 */
public class ButtonSetRulesTest {

    private final SeeMeContext ctx = EditorFixture.start();

    /**
     * Restores left-click menus switched on; the first test leaves right-click on and the menu
     * off, which would make every later left-click open return null.
     */
    @After
    public void defaultSettings() {
        ctx.getSeeMeSettings().setRadialMenuRightClick(false);
        ctx.getSeeMeSettings().setRadialMenuActive(true);
    }

    @Test
    public void opensOnTheChosenButtonOnly() throws Exception {
        EditorFixture.newModel();
        // The defaults are left button, one click and no modifiers, here over the empty canvas of
        // a fresh model.
        assertNotNull(RadialMenuHand.open(300, 300));
        assertNull("right button", RadialMenuHand.open(310, 300, true, 1, 0));
        assertNull("ctrl", RadialMenuHand.open(320, 300, false, 1, CTRL_DOWN_MASK));
        assertNull("double click", RadialMenuHand.open(330, 300, false, 2, 0));
        // the ribbon's check boxes "Radialmenü mit rechter Maustaste" and "Radialmenü anzeigen"
        ctx.getSeeMeSettings().setRadialMenuRightClick(true);
        assertNull("left button", RadialMenuHand.open(340, 300));
        assertNotNull(RadialMenuHand.open(350, 300, true, 1, 0));
        ctx.getSeeMeSettings().setRadialMenuActive(false);
        // Switched off, the right button no longer opens a menu either.
        assertNull("switched off", RadialMenuHand.open(360, 300, true, 1, 0));
    }

    @Test
    public void buttonSetFollowsTheSelection() throws Exception {
        Model model = EditorFixture.newModel();
        // One-element array so the lambda run on the event thread can hand the relation back.
        Relation[] r = new Relation[1];
        EditorFixture.onEdt(() -> {
            MouseDriver.entity(model, 100, 100);
            MouseDriver.entity(model, 500, 100);
            // Draws the relation at height 130 from the entity placed at 100,100 to the one placed
            // at 500,100, so the point 350,130 lies on it.
            r[0] = MouseDriver.draw(model, "action.Relation", 160, 130, 560, 130);
            model.getMessageController().process(new CreateConnectorMessage("ORCONNECTOR", r[0]));
            ctx.getSeeMeController().currentAction("action.Select", false);
        });
        // The second anchor now ends on the connector just created, so this element is the
        // connector.
        Element con = r[0].getAnchorPoint2().getElementOnThisSide();
        // Centre of the connector, so a click there hits the connector and not the relation.
        double cx = con.getX() + con.getWidth() / 2, cy = con.getY() + con.getHeight() / 2;

        RadialMenu menu = RadialMenuHand.open(800, 500);
        // Empty canvas gives seven tools inside and five items outside.
        assertSet("ui,ActivateContextMenuButton,action.Entity,action.Activity,action.Role,CommentAction,action.Relation",
                "action.UnDo,action.ReDo,action.OrCon,action.Text,CreateSelectionSequenceButton", menu);
        // A null primary skips the check of the inner ring.
        assertSet(null, "DeleteButton,DuplicateSmartButton,CreateElementModifierButton,EditTextContainerButton,"
                + "CreateSelectionSequenceButton", RadialMenuHand.open(120, 140));
        String relation = "ChangeRelationTypeButton,DeleteButton,ReverseRelationButton,InsertWaypointButton,ui,"
                + "CreateRelationModifierButton";
        assertSet("action.Entity,action.Activity,action.Role,CommentAction", relation, RadialMenuHand.open(350, 130));
        assertSet(null, "DeleteButton,DuplicateSmartButton,ChangeConnectorTypeButton,CreateSelectionSequenceButton",
                RadialMenuHand.open(cx, cy));
        // a relation with its connector stays a relation; with an entity it is mixed
        RadialMenuHand.click(350, 130, false, 1, 0);
        assertSet(null, relation, RadialMenuHand.open(cx, cy, false, 1, SHIFT_DOWN_MASK));
        assertSet(null, "DeleteButton,DuplicateSmartButton,CreateSelectionSequenceButton,EditTextContainerButton",
                RadialMenuHand.open(120, 140, false, 1, SHIFT_DOWN_MASK));

        // the multiselect item makes the next menus multiselect ones
        menu = RadialMenuHand.open(800, 500);
        RadialMenuHand.clickItem(RadialMenuHand.item(menu, "CreateSelectionSequenceButton"));
        // After the multiselect item, the entity's outer ring holds ClearSelectionButton in place
        // of its single-selection items.
        assertSet(null, "DeleteButton,DuplicateSmartButton,ClearSelectionButton", RadialMenuHand.open(120, 140));

        // a locked tool gets only the unlock item
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Activity", true));
        menu = RadialMenuHand.open(800, 300);
        // With the Activity tool locked, the inner ring holds one UI item and the outer ring none,
        // so the joined outer names are the empty string.
        assertSet("ui", "", menu);
        RadialMenuHand.clickItem(RadialMenuHand.ring(menu, true).get(0));
        assertEquals(false, ctx.getSeeMeController().isSomethingLocked());
    }

    /**
     * Compares each ring as its item names joined by commas, in the order the items were added; an
     * anonymous UI action shows as "ui".
     */
    private static void assertSet(String aPrimary, String aSecondary, RadialMenu aMenu) {
        assertNotNull("no menu", aMenu);
        if (aPrimary != null) {
            assertEquals(aPrimary, String.join(",", RadialMenuHand.names(aMenu, true)));
        }
        assertEquals(aSecondary, String.join(",", RadialMenuHand.names(aMenu, false)));
    }
}
