package tordalor.snaptogrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import plugins.SnapToGrid;
import seeme.EditorFixture;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.canvas.event.MouseDriver;
import seeme.controller.message.CreateConnectorMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * Snap to grid from the plug-in menu: "snap all" switches the grid on and rounds positions and sizes
 * of all elements to the grid (half a cell rounds up, connectors by their centre) in one undo step;
 * "snap selection" does it for the selection only.
 */
public class SnapToGridTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void snapAllAndSelectionRoundToTheGrid() throws Exception {
        Model m = EditorFixture.newModel();
        Element a = MouseDriver.entity(m, 214, 226);
        Element b = MouseDriver.entity(m, 505, 204);
        EditorFixture.onEdt(() -> m.getMessageController().process(new ResizeBasicElementsMessage(b, 4, -6, 5, false)));
        CreateConnectorMessage cm = new CreateConnectorMessage("ORCONNECTOR", 403, 507);
        EditorFixture.onEdt(() -> m.getMessageController().process(cm));
        Element c = (Element) cm.getCreatedElement();
        double cx = c.getX() + c.getWidth() / 2;
        double cy = c.getY() + c.getHeight() / 2;
        assertEquals("214,226 505,204 124x54", pos(a) + " " + pos(b) + " " + (int) b.getWidth() + "x" + (int) b.getHeight());
        EditorFixture.onEdt(() -> ctx.getController().getGridController().setGridActive(false));

        EditorFixture.onEdt(() -> m.setSelectedElements(List.of(a)));
        menuItem("snap.snapSelection");
        assertTrue(ctx.getController().getGridController().isGridActive());
        assertEquals("210,230 505,204", pos(a) + " " + pos(b));

        menuItem("snap.snapAll");
        // 505 -> 510 (half a cell up), 124x54 -> 120x50; the connector's centre lies on the grid
        assertEquals("210,230 510,200 120x50", pos(a) + " " + pos(b) + " " + (int) b.getWidth() + "x" + (int) b.getHeight());
        assertEquals(round(cx), c.getX() + c.getWidth() / 2, 0.001);
        assertEquals(round(cy), c.getY() + c.getHeight() / 2, 0.001);

        // all of "snap all" is one undo step
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.UnDo", false));
        EditorFixture.settle();
        Model undone = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        List<Element> entities = undone.getCanvasConnector().getAllSpecialChilds("ENTITY");
        assertEquals("210,230 505,204 124x54", pos(entities.get(0)) + " " + pos(entities.get(1)) + " "
                + (int) entities.get(1).getWidth() + "x" + (int) entities.get(1).getHeight());

        // an odd grid rounds to the nearer line: 212 -> 210 with grid 5
        Element d = MouseDriver.entity(undone, 212, 601);
        EditorFixture.onEdt(() -> {
            ctx.getController().getGridController().setGrid(5);
            undone.setSelectedElements(List.of(d));
        });
        menuItem("snap.snapSelection");
        assertEquals("210,600", pos(d));
        EditorFixture.onEdt(() -> ctx.getController().getGridController().setGridActive(false));
    }

    private static int round(double aValue) {
        return (int) aValue % 10 < 5 ? (int) aValue / 10 * 10 : (int) aValue / 10 * 10 + 10;
    }

    private static String pos(Element aElement) {
        return (int) aElement.getX() + "," + (int) aElement.getY();
    }

    /** Chooses the item of the plug-in's menu as the user does. */
    private void menuItem(String aKey) throws Exception {
        String title = SeeMeResourceGrabber.getText(SnapToGrid.class, "snap.menutitle");
        String text = SeeMeResourceGrabber.getText(SnapToGrid.class, aKey);
        EditorFixture.onEdt(() -> {
            for (Component menu : ctx.getPlugInManager().getPlugInHost(SnapToGrid.class).getPlugInMenu().getMenuComponents()) {
                if (menu instanceof JMenu && title.equals(((JMenu) menu).getText())) {
                    for (Component item : ((JMenu) menu).getMenuComponents()) {
                        if (text.equals(((JMenuItem) item).getText())) {
                            ((JMenuItem) item).doClick();
                        }
                    }
                }
            }
        });
        EditorFixture.settle();
    }
}
