package tordalor.smartbuttons.radialmenu.buttons;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.MouseEvent.BUTTON3;
import static java.awt.event.MouseEvent.BUTTON3_DOWN_MASK;
import static java.awt.event.MouseEvent.MOUSE_CLICKED;
import static java.awt.event.MouseEvent.MOUSE_DRAGGED;
import static java.awt.event.MouseEvent.MOUSE_MOVED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static java.awt.event.MouseEvent.MOUSE_RELEASED;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.radialmenu.RadialMenu;
import tordalor.smartbuttons.radialmenu.RadialMenuItem;

/**
 * The user's hand on the radial menu in tests: mouse events on the main view (whose listener, the
 * layer manager, hands them to the smart-buttons layer and the controller) and on the JavaFX panel
 * that shows the menu.
 */
final class RadialMenuHand {

    private RadialMenuHand() {
    }

    /** Sends a mouse event at the document point to the main view, as the pointer does. */
    static void canvas(int aId, double aX, double aY, boolean aRight, int aClicks, int aMods) throws Exception {
        // Converted on the EDT, from document point to view pixels through the view's current
        // transformation.
        EditorFixture.onEdt(() -> {
            MainView v = SeeMeContextFactory.getContext().getMainView();
            Point p = v.getTransformation().toView(new Point2D.Double(aX, aY));
            send(v, aId, p.x, p.y, aRight, aClicks, aMods);
        });
        EditorFixture.settle();
    }

    /** A click (press, release, click) on the canvas; aClicks 2 is the end of a double click. */
    static void click(double aX, double aY, boolean aRight, int aClicks, int aMods) throws Exception {
        // All three events carry the same click count, as AWT gives them for one click.
        for (int id : new int[] { MOUSE_PRESSED, MOUSE_RELEASED, MOUSE_CLICKED }) {
            canvas(id, aX, aY, aRight, aClicks, aMods);
        }
    }

    /** Clicks the canvas and returns the radial menu this opens, null if none opens. */
    static RadialMenu open(double aX, double aY, boolean aRight, int aClicks, int aMods) throws Exception {
        // a menu still shown goes first (it ignores a second release at its own place)
        SmartButtonsLayer.hideFXPanel();
        EditorFixture.settle(); // the hide starts on the FX thread and ends by a timer 200 ms later
        // 300 ms outlasts the 200 ms hide timer.
        Thread.sleep(300);
        // Each opened menu brings a new scene; an unchanged scene means nothing opened.
        Scene before = SmartButtonsLayer.fxPanel.getScene();
        click(aX, aY, aRight, aClicks, aMods);
        // the menu opens 200 ms after the release
        for (int i = 0; i < 50 && (SmartButtonsLayer.fxPanel.getScene() == before
                || !SmartButtonsLayer.fxPanel.isVisible()); i++) {
            // Waits up to 50 times 20 ms, 1 s in all.
            Thread.sleep(20);
            EditorFixture.settle();
        }
        // the menu grows into place in 200 ms
        Thread.sleep(300);
        EditorFixture.settle();
        Scene scene = SmartButtonsLayer.fxPanel.getScene();
        // The menu is the first child of the scene's root group.
        return scene == before ? null : (RadialMenu) ((Group) scene.getRoot()).getChildren().get(0);
    }

    static RadialMenu open(double aX, double aY) throws Exception {
        return open(aX, aY, false, 1, 0);
    }

    /** The items of the inner (primary) or outer ring, in the order they were added. */
    static List<RadialMenuItem> ring(RadialMenu aMenu, boolean aPrimary) {
        // the rings are the groups among the menu's items: the outer one first
        List<Node> rings = new ArrayList<Node>(((Group) aMenu.getChildren().get(0)).getChildren());
        // Only the groups are rings: index 0 is the outer one and 1 the inner one, so the menu
        // must hold both.
        rings.removeIf(n -> !(n instanceof Group));
        List<RadialMenuItem> ring = new ArrayList<RadialMenuItem>();
        for (Node n : ((Group) rings.get(aPrimary ? 1 : 0)).getChildren()) {
            ring.add((RadialMenuItem) n);
        }
        return ring;
    }

    /** What an item does: its action name, its smart button's class or its UI action's class. */
    static String name(RadialMenuItem aItem) {
        RadialMenuEventHandler h = aItem.getActionHandler();
        // The name is taken first from the action name, then the smart button's class, then the UI
        // action's class. An anonymous class has an empty simple name and reads "ui".
        return h.seeMeAction != null ? h.seeMeAction
                : h.smartButton != null ? h.smartButton.getClass().getSimpleName()
                        : h.abstractUIAction.getClass().getSimpleName().isEmpty() ? "ui"
                                : h.abstractUIAction.getClass().getSimpleName();
    }

    static List<String> names(RadialMenu aMenu, boolean aPrimary) {
        List<String> names = new ArrayList<String>();
        ring(aMenu, aPrimary).forEach(i -> names.add(name(i)));
        return names;
    }

    /** The item of the menu that does the named thing. */
    static RadialMenuItem item(RadialMenu aMenu, String aName) {
        // The inner ring is searched first, so a name in both rings gives the inner item.
        for (boolean primary : new boolean[] { true, false }) {
            for (RadialMenuItem i : ring(aMenu, primary)) {
                if (name(i).equals(aName)) {
                    return i;
                }
            }
        }
        throw new AssertionError(aName + " not in the menu");
    }

    /** The point in the middle of the item, in the coordinates of the panel. */
    static Point onPanel(RadialMenuItem aItem) {
        // For example, start angle 0, size 60, inner radius 40, outer 100 and offset 0 give 30
        // degrees at radius 70, the local point (60.6, -35).
        double middle = Math.toRadians(aItem.startAngleProperty().get() + aItem.getMenuSize() / 2);
        double r = (aItem.innerRadiusProperty().get() + aItem.radiusProperty().get()) / 2 + aItem.offsetProperty().get();
        // Y is negated because the angles run counterclockwise while screen y grows downward. The
        // scene point is used as the panel point.
        javafx.geometry.Point2D p = aItem.localToScene(r * Math.cos(middle), -r * Math.sin(middle));
        return new Point((int) p.getX(), (int) p.getY());
    }

    /** The panel point over the document point. */
    static Point onPanel(double aX, double aY) throws Exception {
        Point[] p = new Point[1];
        EditorFixture.onEdt(() -> {
            MainView v = SeeMeContextFactory.getContext().getMainView();
            // View pixels are then converted into the FX panel's coordinates.
            p[0] = javax.swing.SwingUtilities.convertPoint(v, v.getTransformation().toView(new Point2D.Double(aX, aY)),
                    SmartButtonsLayer.fxPanel);
        });
        return p[0];
    }

    /** Moves the pointer onto the item and clicks it (left button). */
    static void clickItem(RadialMenuItem aItem) throws Exception {
        Point p = onPanel(aItem);
        // The move comes first, so the pointer is on the item when it is pressed. Press and
        // release carry click count 1, and no MOUSE_CLICKED follows.
        for (int id : new int[] { MOUSE_MOVED, MOUSE_PRESSED, MOUSE_RELEASED }) {
            panel(id, p.x, p.y, id == MOUSE_MOVED ? 0 : 1);
        }
    }

    /** Moves the pointer over the panel from one item to another, a pixel at a time. */
    static void move(RadialMenuItem aFrom, RadialMenuItem aTo) throws Exception {
        Point from = onPanel(aFrom);
        Point to = onPanel(aTo);
        // One step per pixel of distance: from (0,0) to (10,0) sends 11 moves, both ends included.
        int steps = (int) from.distance(to);
        for (int i = 0; i <= steps; i++) {
            // Multiplying before dividing keeps the integer steps even.
            panel(MOUSE_MOVED, from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps, 0);
        }
    }

    /** Drags the item with the left button and drops it over the document point. */
    static void dragItem(RadialMenuItem aItem, double aX, double aY) throws Exception {
        Point from = onPanel(aItem);
        Point to = onPanel(aX, aY);
        panel(MOUSE_MOVED, from.x, from.y, 0);
        panel(MOUSE_PRESSED, from.x, from.y, 1);
        // Five drag steps, the last one on the target.
        for (int i = 1; i <= 5; i++) {
            panel(MOUSE_DRAGGED, from.x + (to.x - from.x) * i / 5, from.y + (to.y - from.y) * i / 5, 0);
        }
        panel(MOUSE_RELEASED, to.x, to.y, 1);
    }

    /** Sends a left-button mouse event to the panel at the panel point. */
    static void panel(int aId, int aX, int aY, int aClicks) throws Exception {
        EditorFixture.onEdt(() -> send(SmartButtonsLayer.fxPanel, aId, aX, aY, false, aClicks, 0));
        EditorFixture.settle();
    }

    private static void send(Component aOn, int aId, int aX, int aY, boolean aRight, int aClicks, int aMods) {
        // Only press and drag get a button-down mask; a release carries none, as after a real
        // button goes up.
        int mask = aId == MOUSE_PRESSED || aId == MOUSE_DRAGGED ? (aRight ? BUTTON3_DOWN_MASK : BUTTON1_DOWN_MASK) : 0;
        // Moves and drags name no button.
        int button = aId == MOUSE_MOVED || aId == MOUSE_DRAGGED ? 0 : aRight ? BUTTON3 : BUTTON1;
        aOn.dispatchEvent(new MouseEvent(aOn, aId, System.currentTimeMillis(), mask | aMods, aX, aY, aClicks, false, button));
    }
}
