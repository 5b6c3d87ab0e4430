package tordalor.smartbuttons.radialmenu.buttons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.event.MouseDriver;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.plugin.proxies.plugins_RadialMenu;
import seeme.system.SeeMeContext;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.radialmenu.RadialMenu;

/**
 * The methods the editor's paste task calls through the plug-in proxy plugins_RadialMenu: with the
 * pointer on the radial menu, a paste goes to the canvas point under the pointer; with the plug-in
 * stopped, to the middle of the view.
 */
public class SmartButtonsProxyTest {

    @Test
    public void pasteWithThePointerOnTheMenuGoesUnderThePointer() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model model = EditorFixture.newModel();
        MainView view = ctx.getMainView();
        EditorFixture.onEdt(() -> {
            Point2D.Double c = view.getViewCenter();
            model.setSelectedElements(List.of(MouseDriver.entity(model, c.x - 200, c.y)));
            ctx.getSeeMeController().currentAction("action.Copy", false);
        });
        plugins_RadialMenu proxy = ctx.getPlugInManager().getPlugInProxy(plugins_RadialMenu.class);
        // The robot moves the real pointer; its place is restored in finally.
        Point before = MouseInfo.getPointerInfo().getLocation();
        Robot robot = new Robot();
        try {
            // With the pointer off the panel, no position on the menu is known.
            robot.mouseMove(0, 0);
            robot.waitForIdle();
            EditorFixture.settle();
            assertNull(proxy.getMouseOnFXPanel());

            Point2D.Double c = view.getViewCenter();
            RadialMenu menu = RadialMenuHand.open(c.x, c.y);
            Point on = RadialMenuHand.onPanel(RadialMenuHand.item(menu, "action.Role"));
            SwingUtilities.convertPointToScreen(on, SmartButtonsLayer.fxPanel);
            // Kept aside, because the next conversion changes on in place.
            Point onScreen = new Point(on);
            // the menu hands the pointer's moves on to the canvas under it (through X, Swing and
            // JavaFX: move again until a move has come through the shown menu)
            SwingUtilities.convertPointFromScreen(on, view);
            SmartButtonsLayer.lastMousePosition = null; // not a position an earlier event left
            // Up to 50 rounds, until the proxy reports the pointer on the panel at on's view
            // point.
            for (int i = 0; i < 50 && (proxy.getMouseOnFXPanel() == null || !on.equals(proxy.getLastMousePosition())); i++) {
                if (!SmartButtonsLayer.fxPanel.isVisible() || SmartButtonsLayer.fxPanel.getWidth() == 0) {
                    // a hide of an earlier menu, still under way on its timer, closed this one
                    RadialMenuHand.open(c.x, c.y);
                }
                // A step of one pixel and back makes a real move each round, even when the pointer
                // is already there.
                robot.mouseMove(onScreen.x + 1, onScreen.y);
                robot.mouseMove(onScreen.x, onScreen.y);
                robot.waitForIdle();
                Thread.sleep(100);
                EditorFixture.settle();
            }
            assertNotNull(proxy.getMouseOnFXPanel());
            assertEquals(on, proxy.getLastMousePosition());

            EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Paste", false));
            Element pasted = model.getAllSelectedElements().get(0);
            // The paste lands within a pixel of the document point under the pointer.
            Point2D.Double at = view.getTransformation().toDocument(on);
            assertEquals(at.x, pasted.getX(), 1);
            assertEquals(at.y, pasted.getY(), 1);

            // with the plug-in stopped, a paste with the pointer off the canvas goes to the middle
            robot.mouseMove(0, 0);
            robot.waitForIdle();
            // Stops the plug-in whose menu the proxy asks about.
            ctx.getPlugInManager().shutdownPlugIn("plugins.SmartButtons");
            EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Paste", false));
            pasted = model.getAllSelectedElements().get(0);
            assertEquals(c.x, pasted.getX(), 1);
            assertEquals(c.y, pasted.getY(), 1);
        } finally {
            robot.mouseMove(before.x, before.y);
            SmartButtonsLayer.hideFXPanel();
            // Restarted so later tests find the plug-in running.
            if (!ctx.getPlugInManager().isPlugInStarted("plugins.SmartButtons")) {
                ctx.getPlugInManager().startPlugIn("plugins.SmartButtons");
            }
        }
    }
}
