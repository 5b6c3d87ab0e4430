package tordalor.Indication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

import plugins.Indication;
import plugins.IndicationMenu;
import seeme.EditorFixture;
import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.event.MouseDriver;
import seeme.canvas.layer.LayerComponent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;
import seeme.system.settings.SettingsStore;

/**
 * The hover indication of plug-in Indication: the element a click of the current tool would take
 * is outlined, per tool by its filter; the colour menu in the plug-in menu sets and keeps colours.
 */
public class IndicationTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void hoverAndColourMenu() throws Exception {
        Model m = EditorFixture.newModel();
        Element e = MouseDriver.entity(m, 200, 200);
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Select", false));
        // (260,240) lies inside the entity made at (200,200).
        assertSame(e, hover(260, 240));

        IndicationMenu im = (IndicationMenu) Arrays.stream(ctx.getPlugInManager().getPlugInHost(Indication.class)
                .getPlugInMenu().getMenuComponents()).filter(c -> c instanceof IndicationMenu).findFirst().get();
        // The item toggles: the first click suppresses the indication, the second restores it.
        EditorFixture.onEdt(() -> item(im, "item.suppressIndication").doClick());
        assertNull(hover(265, 245));
        EditorFixture.onEdt(() -> item(im, "item.suppressIndication").doClick());
        assertSame(e, hover(260, 240));

        // "Farbe im Element...": the colour chooser's choice is used and stored in the settings
        SwingUtilities.invokeLater(item(im, "item.color")::doClick);
        JColorChooser ch = null;
        // Polls up to 100 times with 50 ms pauses for a showing dialog holding a colour chooser.
        for (int i = 0; i < 100 && ch == null; i++, Thread.sleep(50)) {
            for (Window w : Window.getWindows()) {
                // A window without a chooser keeps the one already found.
                ch = w instanceof JDialog && w.isShowing() ? find(w, JColorChooser.class, null) : ch;
            }
        }
        // Copied into a local that is not reassigned, so the lambda can use it.
        JColorChooser chooser = ch;
        EditorFixture.onEdt(() -> {
            chooser.setColor(Color.GREEN);
            // The OK button is found by the look and feel's text in the chooser's locale.
            find(SwingUtilities.getWindowAncestor(chooser), AbstractButton.class,
                    UIManager.getString("ColorChooser.okText", chooser.getLocale())).doClick();
        });
        // Lets the dialog's action finish before the colour is read.
        EditorFixture.settle();
        assertEquals(Color.GREEN, IndicationColor.getGlobalInsideElementIndicationColor());
        assertEquals(Color.GREEN, settings().getColor(IndicationMenu.INDICATION_COLOR, null));
        // Resetting must set black both in the running indication and in the stored settings.
        EditorFixture.onEdt(() -> item(im, "item.resetColors").doClick());
        assertEquals(Color.BLACK, settings().getColor(IndicationMenu.INDICATION_COLOR, null));
        assertEquals(Color.BLACK, IndicationColor.getGlobalInsideElementIndicationColor());
    }

    /** What each tool's filter lets the layer outline is what a click of that tool acts on. */
    @Test
    public void filterPerTool() throws Exception {
        Model m = EditorFixture.newModel();
        // A one-element array, so the lambda on the event thread can hand the relation out.
        Relation[] r = new Relation[1];
        EditorFixture.onEdt(() -> {
            for (int x : new int[] { 200, 500 }) { // drawn with the entity tool, which names them
                ctx.getSeeMeController().currentAction("action.Entity", false);
                MouseDriver.drag(x, 200, x + 150, 280);
            }
            r[0] = MouseDriver.draw(m, "action.Relation", 250, 240, 550, 240);
        });
        Element a = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        Element b = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(1);
        Element name = a.getName().getDisplay();
        // Three units inside the left of the name text at half its height; x 400 lies on the
        // relation between the entities, at half its height.
        double nx = name.getX() + 3, ny = name.getY() + name.getHeight() / 2, rx = 400, ry = r[0].getY() + r[0].getHeight() / 2;

        tool("action.Select");
        assertSame(a, hover(nx, ny)); // the name text is not selected by a click, its element is
        tool("action.Modifier");
        assertSame(a, hover(nx, ny));
        assertSame(r[0], hover(rx, ry));
        tool("action.Hide");
        assertSame(a, hover(nx, ny));
        tool("action.Relation"); // no relation starts on a relation; while drawing, the end element
        // With the relation tool no relation is outlined.
        assertTrue(hover(rx, ry) != r[0]);
        Element[] over = new Element[1];
        EditorFixture.onEdt(() -> {
            ctx.getLayerManager().setFilterTempEnabled(false); // every drag event reaches the layers
            // Pressed in a at (300,270) and dragged in steps of 50 to (600,270) inside b; the
            // outline read before the release is the end element.
            send(MouseEvent.MOUSE_PRESSED, 300, 270);
            for (int x = 350; x <= 600; x += 50) {
                send(MouseEvent.MOUSE_DRAGGED, x, 270);
            }
            over[0] = shown();
            send(MouseEvent.MOUSE_RELEASED, 600, 270);
            ctx.getLayerManager().setFilterTempEnabled(true);
        });
        assertSame(b, over[0]);
        // The drag drew a second relation.
        assertEquals(2, m.getAllRelations().size());
        tool("action.CopyFormat");
        assertSame(a, hover(nx, ny));
        tool(29); // entity on relation: relations only
        assertSame(r[0], hover(rx, ry));
        assertNull(hover(230, 240));
        tool(31); // segment line: basic elements only
        assertSame(a, hover(nx, ny));
        tool(51); // vagueness: entities, roles, activities
        assertSame(b, hover(600, 260));
        tool(52); // text move: texts
        assertSame(name, hover(nx, ny));
        tool("action.Select");
    }

    /** Chooses the tool of the action, or a tool by its number where no action chooses it. */
    private void tool(Object aTool) throws Exception {
        EditorFixture.onEdt(() -> {
            if (aTool instanceof String) {
                ctx.getSeeMeController().currentAction((String) aTool, false);
            } else {
                // Tools without an action are chosen by number.
                ctx.getController().setCurrentTool(((Integer) aTool).shortValue(), false);
            }
        });
    }

    /** Moves the mouse to the document point and returns the element the indication outlines. */
    private Element hover(double x, double y) throws Exception {
        Element[] shown = new Element[1];
        EditorFixture.onEdt(() -> {
            send(MouseEvent.MOUSE_MOVED, x + 9, y + 9); // from beside, so the layer sees a new element
            send(MouseEvent.MOUSE_MOVED, x, y);
            shown[0] = shown();
        });
        return shown[0];
    }

    private static Element shown() {
        Element shown = null;
        if (Indication.getIndicationLayer() != null && Indication.getIndicationLayer().isVisible()) {
            for (LayerComponent c : Indication.getIndicationLayer().getAllComponents()) {
                // Dummy components are skipped; of the others the last one wins, and none leaves
                // null.
                shown = c instanceof IndicationDummy ? shown : ((IndicationComponent) c).element;
            }
        }
        return shown;
    }

    /** Hands a mouse event at the document point to the main view's layer manager, as the view does. */
    private void send(int aId, double x, double y) {
        MainView v = ctx.getMainView();
        LayerManager lm = ctx.getLayerManager();
        // The document point becomes a view pixel, since the layer manager gets events in view
        // coordinates as from the view.
        Point p = v.getTransformation().toView(new Point2D.Double(x, y));
        // The button-down mask goes with press and drag only; a move carries no button.
        boolean down = aId == MouseEvent.MOUSE_PRESSED || aId == MouseEvent.MOUSE_DRAGGED;
        MouseEvent e = new MouseEvent(v, aId, System.currentTimeMillis(), down ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                p.x, p.y, 1, false, aId == MouseEvent.MOUSE_MOVED ? 0 : MouseEvent.BUTTON1);
        switch (aId) {
            case MouseEvent.MOUSE_PRESSED: lm.mousePressed(e); break;
            case MouseEvent.MOUSE_DRAGGED: lm.mouseDragged(e); break;
            case MouseEvent.MOUSE_RELEASED: lm.mouseReleased(e); break;
            default: lm.mouseMoved(e);
        }
    }

    private SettingsStore settings() {
        return ctx.getPlugInManager().getPlugInHost(Indication.class).getPlugInSettings();
    }

    private static JMenuItem item(IndicationMenu aMenu, String aKey) {
        // The item is found by its text from the plug-in's resources; a missing one fails the test
        // with the key.
        String text = SeeMeResourceGrabber.getText(Indication.class, aKey);
        for (Component c : aMenu.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError(aKey);
    }

    private static <T extends Component> T find(Container aParent, Class<T> aType, String aText) {
        for (Component c : aParent.getComponents()) {
            // The text is compared only when given, and then the matching component is taken as a
            // button.
            if (aType.isInstance(c) && (aText == null || aText.equals(((AbstractButton) c).getText()))) {
                return aType.cast(c);
            }
            // Searches depth first, so the first match in component order is returned.
            T t = c instanceof Container ? find((Container) c, aType, aText) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
