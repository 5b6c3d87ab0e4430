package tordalor.stwtsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Control;

import org.junit.After;
import org.junit.Test;

import plugins.STWTSupport;
import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.editor.SeeMePopupMenu;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.event.SelectTracker;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.system.SeeMeContext;

/**
 * The workshop presentation mode of plug-in STWTSupport: started from its ribbon button, clicks
 * select and highlight elements, the bar's hide and comment buttons switch modes, its menu button
 * opens the presentation menu, its close button and Escape return to editing; its undo takes back
 * selection and hide steps.
 */
public class STWTSupportTest {

    private final SeeMeContext ctx = EditorFixture.start();
    private final STWTSupport stwt = STWTSupport.getInstance();
    private Model m;
    private Element a, b;

    @Test
    public void presentHideCommentEscape() throws Exception {
        draw();
        assertTrue(stwt.isPresentMode());
        assertTrue(ctx.getController().getCurrentTracker() instanceof STWTPresentTracker);
        assertEquals(10, GeometricRelation.relationThickness);
        click(a);
        assertSame(a, stwt.getHighlightedElement());
        assertTrue(stwt.getSelectionManagement().containsSelectedElement(a, false));
        assertFalse(stwt.getSelectionManagement().containsSelectedElement(b, false));
        // the view zooms to the clicked element, centred, and greys all but it
        assertEquals(a.getX() + a.getWidth() / 2, ctx.getMainView().getViewCenter().x, 2);
        // Inside a, 5 above its bottom, the view is bright; 20 to the left of a it is greyed.
        assertTrue(brightness(a.getX() + a.getWidth() / 2, a.getY() + a.getHeight() - 5) > 200);
        assertTrue(brightness(a.getX() - 20, a.getY() + 10) < 180);

        clickButton(1); // hide mode: a click hides
        assertTrue(stwt.isHideMode());
        click(b);
        assertFalse(b.isVisible());

        clickButton(2); // comment mode: a click adds a comment to the element and opens its editor
        assertEquals(STWTSupport.STWTMode.COMMENT, stwt.getStwtMode());
        click(a);
        assertTrue(CanvasMouse.type("Frage"));
        Element comment = a.getChilds().stream().filter(ElementTypes::isComment).findFirst().get();
        assertEquals("Frage", ((TextContainer) comment).getText());
        assertTrue(stwt.isPresentMode());
        assertTrue(stwt.getSelectionManagement().containsSelectedElement(comment, false));

        // Escape is sent to the main view as a key press.
        EditorFixture.onEdt(() -> ctx.getMainView().dispatchEvent(new KeyEvent(ctx.getMainView(), KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
        assertFalse(stwt.isPresentMode());
        assertTrue(ctx.getController().getCurrentTracker() instanceof SelectTracker);
        assertEquals(5, GeometricRelation.relationThickness);
    }

    /** The bar's menu button opens the presentation menu, its close button returns to editing. */
    @Test
    public void menuAndCloseButtons() throws Exception {
        draw();
        clickButton(3);
        assertTrue(SeeMePopupMenu.getInstance().isVisible());
        EditorFixture.onEdt(() -> SeeMePopupMenu.getInstance().setVisible(false));
        assertTrue(stwt.isPresentMode());
        clickButton(0);
        assertFalse(stwt.isPresentMode());
        assertTrue(ctx.getController().getCurrentTracker() instanceof SelectTracker);
    }

    /** The presentation's undo takes back the last selection step, or the last hide through the model's undo. */
    @Test
    public void undoSelectionAndHideStep() throws Exception {
        draw();
        click(a);
        click(b);
        assertSame(b, stwt.getHighlightedElement());
        // Undo takes back the last selection step: the highlight returns to a and b is no longer
        // selected.
        EditorFixture.onEdt(stwt::undo);
        assertSame(a, stwt.getHighlightedElement());
        assertFalse(stwt.getSelectionManagement().containsSelectedElement(b, false));

        clickButton(1);
        click(a);
        assertFalse(a.isVisible());
        EditorFixture.onEdt(stwt::undo);
        Model now = ctx.getController().getModel(); // undo puts back a copy of the model
        for (Element e : now.getCanvasConnector().getAllSpecialChilds("ENTITY")) {
            assertTrue(e.isVisible());
        }
        assertTrue(stwt.isPresentMode());
        // After the model's undo nothing is highlighted, and there is no further step to undo.
        assertNull(stwt.getHighlightedElement());
        assertFalse(stwt.undoPossible()); // one step back only
    }

    @After
    public void backToEditing() throws Exception {
        // Runs after every test, passing or failing, so the next one starts in editing.
        EditorFixture.onEdt(stwt::setEditMode);
    }

    /** A model with two entities, in presentation mode from the ribbon's present button. */
    private void draw() throws Exception {
        m = EditorFixture.newModel();
        for (int x : new int[] { 400, 800 }) {
            CanvasMouse.tool("action.Entity");
            CanvasMouse.drag(x, 300, x + 150, 380);
        }
        CanvasMouse.tool("action.Select");
        List<Element> all = m.getCanvasConnector().getAllSpecialChilds("ENTITY");
        a = all.get(0);
        b = all.get(1);
        // The present button is found by its tooltip text.
        String tip = SeeMeResourceGrabber.getText("action.PresentationView");
        // The ribbon is JavaFX, so the button is searched and fired on the FX thread. runLater
        // returns at once, and the waiting is left to the settles below.
        Platform.runLater(() -> {
            for (RibbonGroup g : SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups()) {
                for (Node n : g.getNodes()) {
                    if (n instanceof javafx.scene.control.ButtonBase && ((Control) n).getTooltip() != null
                            && tip.equals(((Control) n).getTooltip().getText())) {
                        ((javafx.scene.control.ButtonBase) n).fire();
                    }
                }
            }
        });
        EditorFixture.settle();
        EditorFixture.settle();
    }

    /** Clicks the middle of the element as a user does, and lets the zoom to it end. */
    private void click(Element e) throws Exception {
        EditorFixture.onEdt(() -> {
            Point2D.Double p = new Point2D.Double(e.getX() + e.getWidth() / 2, e.getY() + e.getHeight() * 0.7);
            // Document coordinates are turned into view coordinates, since the view is zoomed.
            java.awt.Point v = ctx.getMainView().getTransformation().toView(p);
            mouse(v.x, v.y);
        });
        // A fixed 500 ms is allowed for the zoom animation.
        Thread.sleep(500);
        EditorFixture.settle();
    }

    /** Clicks the bar's button (0 close, 1 hide, 2 comment, 3 menu) where it is painted. */
    private void clickButton(int aIndex) throws Exception {
        EditorFixture.onEdt(() -> {
            MainView v = ctx.getMainView();
            // Painting first places the bar's buttons, whose x and y are read next.
            v.paintImmediately(v.getVisibleRect());
            ChangeLayerButton.StwtButton button = stwt.getCLB().buttons.get(aIndex);
            // 30 pixels in from the button's corner.
            mouse(button.x + 30, button.y + 30);
        });
        EditorFixture.settle();
    }

    /** The brightness (0-255) of the painted main view at the document point. */
    private int brightness(double x, double y) throws Exception {
        int[] rgb = new int[1];
        EditorFixture.onEdt(() -> {
            MainView v = ctx.getMainView();
            Rectangle r = v.getVisibleRect();
            BufferedImage img = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // Shifts the drawing so that the visible rectangle starts at the image's origin.
            g.translate(-r.x, -r.y);
            g.setClip(r);
            v.paint(g);
            java.awt.Point p = v.getTransformation().toView(new Point2D.Double(x, y));
            rgb[0] = img.getRGB(p.x - r.x, p.y - r.y);
        });
        // The mean of red, green and blue: white gives (255+255+255)/3 = 255.
        return ((rgb[0] >> 16 & 255) + (rgb[0] >> 8 & 255) + (rgb[0] & 255)) / 3;
    }

    private void mouse(int x, int y) {
        MainView v = ctx.getMainView();
        long t = System.currentTimeMillis();
        // Press, release and click go straight to the layer manager with button 1, one click and
        // one timestamp.
        ctx.getLayerManager().mousePressed(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, t, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
        ctx.getLayerManager().mouseReleased(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
        ctx.getLayerManager().mouseClicked(new MouseEvent(v, MouseEvent.MOUSE_CLICKED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }
}
