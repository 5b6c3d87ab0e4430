/*
 * A role is converted to an activity through the right-click menu's plug-in entry, then a relation
 * is converted to an aggregation through a popover opened from the context ribbon tab. Both
 * conversions are checked to keep the same object with its children, bounds and relation ends. An
 * explicit undo step made before the conversions lets two undo actions return to the original
 * types. After undo the checks run on the model read back from the project manager, because undo
 * installs a different model object.
 */
package tordalor.typeconverter;

import static java.awt.event.MouseEvent.BUTTON3;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.awt.Component;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.Pane;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import plugins.TypeConverter;
import seeme.EditorFixture;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.event.MouseDriver;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.javafxcomponents.SeeMePopOver;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;

/**
 * Type conversion: the element menu's plug-in entry turns a role into an activity, and the context
 * tab's popover turns a relation into an aggregation. The element stays the same object with its
 * children, name, bounds and relations; undo gives the old type back.
 */
public class TypeConverterTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void convertElementKeepsChildrenAndRelations() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Role");
        CanvasMouse.drag(100, 100, 500, 400);
        Element other = MouseDriver.entity(m, 700, 200);
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(250, 220, false, 1);
        Element role = m.getCanvasConnector().getAllSpecialChilds("ROLE").get(0);
        Element child = role.getAllSpecialChilds("ENTITY").get(0);
        Relation r = MouseDriver.draw(m, "action.Relation", 300, 380, 730, 230);
        // Records the drawn state as an undo step so the two undos below have a state to return
        // to.
        EditorFixture.onEdt(() -> ctx.getUndoRedoManager().createUndoStep(m));
        assertSame(role, r.getAnchorPoint1().getParent());
        // Bounds are compared as strings before and after, so any change in place or size fails.
        String bounds = role.getBounds().toString();

        // right click on the role, Plug-Ins, "In Aktivität umwandeln"
        CanvasMouse.tool("action.Select");
        // Nothing stays selected, so the right click acts on the role alone.
        EditorFixture.onEdt(m::deselectElements);
        CanvasMouse.click(180, 330, true, 1);
        // The entry label is built from the plug-in's resource pattern filled with the activity
        // type's display name.
        String text = SeeMeResourceGrabber.getText(TypeConverter.class, "tc.action",
                new Object[] { SeeMeResourceGrabber.getText("ACTIVITY") });
        EditorFixture.onEdt(() -> {
            for (Component c : SeeMePopupMenu.getInstance().getComponents()) {
                if (c instanceof JMenu && "Plug-Ins".equals(((JMenu) c).getText())) {
                    for (Component item : ((JMenu) c).getMenuComponents()) {
                        if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                            ((JMenuItem) item).doClick();
                        }
                    }
                }
            }
            // The popup stays open after a programmatic click, so it is closed by hand.
            SeeMePopupMenu.getInstance().setVisible(false);
        });
        assertEquals("ACTIVITY", role.getType());
        assertSame(role, m.getCanvasConnector().getAllSpecialChilds("ACTIVITY").get(0));
        assertSame(role, child.getParent());
        assertSame(role, r.getAnchorPoint1().getParent());
        assertSame(other, r.getAnchorPoint2().getParent());
        assertEquals(bounds, role.getBounds().toString());
        // The name keeps the role's display text; only the type changes.
        assertEquals(SeeMeResourceGrabber.getText("ROLE"), role.getName().getValue());

        // the relation through the context tab's popover: the sixth button is "aggregation"
        EditorFixture.onEdt(() -> m.setSelectedElements(List.of(r)));
        // JavaFX controls must be touched on the FX thread; the button is matched by the plug-in's
        // tooltip text.
        Platform.runLater(() -> {
            for (Node group : SeeMeFrame.getRibbonTab("ribbon.context").getRibbonGroups()) {
                for (Node n : ((RibbonGroup) group).getNodes()) {
                    if (n instanceof Button && ((Button) n).getTooltip() != null && ((Button) n).getTooltip().getText()
                            .equals(SeeMeResourceGrabber.getText(TypeConverter.class, "tc.tip"))) {
                        ((Button) n).fire();
                    }
                }
            }
        });
        EditorFixture.settle();
        Platform.runLater(() -> {
            for (javafx.stage.Window w : javafx.stage.Window.getWindows()) {
                // Only the popover currently showing is used; its sixth child is the aggregation
                // button.
                if (w instanceof SeeMePopOver && w.isShowing()) {
                    ((ButtonBase) ((Pane) ((SeeMePopOver) w).getContentNode()).getChildren().get(5)).fire();
                    ((SeeMePopOver) w).hide();
                }
            }
        });
        // Two settles let the FX work and the resulting editor work finish before checking.
        EditorFixture.settle();
        EditorFixture.settle();
        assertEquals("AGGREGATIONRELATION", m.getAllRelations().get(0).getType());
        assertSame(role, m.getAllRelations().get(0).getAnchorPoint1().getParent());

        // two undo steps back: the role with its child and relation
        for (int i = 0; i < 2; i++) {
            // One undo per conversion: first the relation, then the role.
            EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.UnDo", false));
        }
        EditorFixture.settle();
        Model undone = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        Element back = undone.getCanvasConnector().getAllSpecialChilds("ROLE").get(0);
        assertEquals(1, back.getAllSpecialChilds("ENTITY").size());
        assertEquals("STANDARDRELATION", undone.getAllRelations().get(0).getType());
        assertSame(back, undone.getAllRelations().get(0).getAnchorPoint1().getParent());
    }
}
