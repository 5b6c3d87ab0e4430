/*
 * Runs view actions through the controller on one editor started in @BeforeClass and checks the
 * main view, grid controller, settings and overview window afterwards. The first test covers zoom
 * steps and presets, panning through synthetic DocMouseEvents built from screen coordinates, the
 * grid switched through the ribbon check box, and the overview window and shrink tool bar each
 * switched twice so they end as they began. The second test pins zoom steps and limits, the grid's
 * lower limit, and that each SeeMeModel brings back its own grid and zoom when made current.
 * entity is also used by InfoWindowsTest.
 */
package seeme.gui;

import static java.awt.event.MouseEvent.BUTTON1;
import static java.awt.event.MouseEvent.BUTTON1_DOWN_MASK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.event.DocMouseEvent;
import seeme.canvas.event.GridController;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.gui.shrink.ShrinkGUIManager;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The view jobs as the user does them (zoom in/out, to fit, to the selection, the pan tool, the
 * grid, the overview window, a tool bar switch of the view menu) and the rules beneath: zoom steps
 * and limits, the grid's lower limit, each model keeping its zoom and grid.
 */
public class ViewToolsTest {

    private static SeeMeContext ctx;

    @BeforeClass
    public static void startEditor() {
        // Started once per class; both tests share ctx and each opens its own model.
        ctx = EditorFixture.start();
    }

    private static void act(String aAction) {
        // Runs on the calling thread; every caller here wraps it in onEdt.
        ctx.getSeeMeController().currentAction(aAction, false);
    }

    @Test
    public void zoomPanGridOverviewAndToolBars() throws Exception {
        Model m = EditorFixture.newModel();
        SeeMeFrame frame = ctx.getSeeMeFrame();
        MainView view = ctx.getMainView();
        Element[] e = new Element[2];
        EditorFixture.onEdt(() -> {
            // Two entities far apart make the fit-all zoom clearly smaller than the zoom onto one
            // of them.
            e[0] = entity(m, 300, 200);
            e[1] = entity(m, 1600, 1000);
            frame.setZoom(1.0);
            act("action.zoom.in");
            act("action.zoom.in");
            act("action.zoom.out");
            // Above 1.0 a step is 0.25: 1.0 → 1.25 → 1.5, then out back to 1.25.
            assertEquals(1.25, view.getZoom(), 1e-9);
            frame.setZoomToSelection(true); // "show all" of the zoom presets
        });
        EditorFixture.settle();
        // shows converts document bounds to view coordinates and tests them against the visible
        // rectangle.
        assertTrue(shows(view, m.getBounds()));
        double fit = view.getZoom();
        EditorFixture.onEdt(() -> {
            m.setSelectedElements(List.of(e[0]));
            frame.setZoomToSelection(false); // "show selection"
        });
        EditorFixture.settle();
        // Zooming onto a single entity must magnify beyond the fit-all zoom and keep it in sight.
        assertTrue(view.getZoom() > fit && shows(view, e[0].getBounds()));

        // the pan tool (as the smart buttons choose it): the document follows the mouse
        EditorFixture.onEdt(() -> {
            frame.setZoom(1.0);
            view.setViewCenter(new Point2D.Double(800, 600));
            ctx.getController().setCurrentTool((short) 47);
        });
        EditorFixture.settle();
        Point2D.Double before = view.getViewCenter();
        // At zoom 1 a drag of (-120, -60) screen pixels moves the view centre by (+120, +60)
        // document units, since the document follows the mouse.
        EditorFixture.onEdt(() -> pan(view, 300, 300, -120, -60));
        assertEquals(before.x + 120, view.getViewCenter().x, 2);
        assertEquals(before.y + 60, view.getViewCenter().y, 2);
        // Back to the select tool so later mouse input does not pan.
        EditorFixture.onEdt(() -> act("action.Select"));

        GridController grid = ctx.getGridController();
        // A grid already on is first switched off, so the next click switches it on from a known
        // state.
        if (grid.isGridActive()) {
            gridCheckBox();
        }
        gridCheckBox();
        assertTrue(grid.isGridActive() && ctx.getSeeMeSettings().isGridActive());
        int size = grid.getGrid();
        EditorFixture.onEdt(() -> {
            act("action.grid.in");
            act("action.grid.in");
            act("action.grid.out");
        });
        // In twice and out once leave the grid one larger.
        assertEquals(size + 1, grid.getGrid());
        gridCheckBox();
        // The third click switches it off again, in the controller and the settings alike.
        assertFalse(grid.isGridActive() || ctx.getSeeMeSettings().isGridActive());

        // The tool bar of the first ShrinkGUIManager bean is checked against the view menu item
        // named action.ShrinkToolBarOn.
        JToolBar shrink = ctx.getBeansOfType(ShrinkGUIManager.class).values().iterator().next().getShrinkToolbar();
        AbstractButton item = null;
        for (Component c : frame.getMenu("menu.view").getMenuComponents()) {
            // Keeps the last matching item; stays null if none matches.
            item = "action.ShrinkToolBarOn".equals(c.getName()) ? (AbstractButton) c : item;
        }
        // A centre far from the origin makes the overview's centring check below meaningful.
        EditorFixture.onEdt(() -> view.setViewCenter(new Point2D.Double(3000, 2000)));
        // The first pass flips both states and the second flips them back.
        for (int i = 0; i < 2; i++) { // the overview window and a tool bar: on or off, and back
            boolean overview = ctx.getOverView().getFrame().isVisible();
            boolean toolBar = shrink.isVisible();
            EditorFixture.onEdt(() -> act("action.OverviewWindow"));
            EditorFixture.onEdt(item::doClick);
            assertEquals(!overview, ctx.getOverView().getFrame().isVisible());
            assertEquals(!overview, ctx.getSeeMeSettings().isOverviewVisible());
            assertEquals(!toolBar, shrink.isVisible());
            // Only checked in the pass that opened the overview.
            if (!overview) { // opened: centred on what the main view shows
                assertEquals(view.getViewCenter().x, ctx.getOverView().getViewCenter().x, 10);
                assertEquals(view.getViewCenter().y, ctx.getOverView().getViewCenter().y, 10);
            }
        }
    }

    @Test
    public void zoomStepsAndLimitsGridLimitAndEachModelKeepsItsView() throws Exception {
        EditorFixture.newModel();
        SeeMeFrame frame = ctx.getSeeMeFrame();
        GridController grid = ctx.getGridController();
        SeeMeModel first = ctx.getSeeMeProjectManager().getCurrentModel();
        EditorFixture.onEdt(() -> {
            // from, action, to: the step sizes, the 10..600 % limits, the smaller step on a boundary
            Object[][] steps = { { 5.5, "in", 6.0 }, { 6.0, "in", 6.0 }, { 0.9, "in", 1.0 }, { 0.15, "out", 0.1 },
                    { 0.1, "out", 0.1 }, { 2.0, "out", 1.75 }, { 1.0, "out", 0.9 } };
            // Each row sets the start zoom, runs the action and checks the result: 5.5 in stops at
            // the 6.0 maximum, 0.9 in lands on 1.0, 0.15 out stops at the 0.1 minimum, and 1.0 out
            // takes the smaller step to 0.9.
            for (Object[] step : steps) {
                frame.setZoom((Double) step[0]);
                act("action.zoom." + step[1]);
                assertEquals((Double) step[2], frame.getZoom(), 1e-9);
            }
            // From 2, two steps out stop at 1: the grid never goes below 1.
            grid.setGrid(2);
            act("action.grid.out");
            act("action.grid.out");
            assertEquals(1, grid.getGrid());
            // Grid 13 and zoom 2 belong to the first model before the second one is made.
            grid.setGrid(13);
            frame.setZoom(2);
        });
        EditorFixture.newModel();
        EditorFixture.onEdt(() -> {
            // A new model starts with the grid size of the settings, not the 13 of the model
            // before.
            assertEquals(ctx.getSeeMeSettings().getGridSize(), grid.getGrid());
            grid.setGrid(7);
            frame.setZoom(0.5);
            // Making the first model current again must bring back its grid 13 and zoom 2, not the
            // 7 and 0.5 just set.
            ctx.getSeeMeProjectManager().setCurrentSeeMeModel(first); // as its tab does
            assertEquals(13, grid.getGrid());
            assertEquals(2, ctx.getMainView().getZoom(), 1e-9);
            // Zoom is put back to 1 so later work starts unzoomed.
            frame.setZoom(1);
        });
    }

    /** Whether the document rectangle lies within the visible part of the view. */
    private static boolean shows(MainView aView, Rectangle2D aDocRect) {
        Rectangle visible = aView.getVisibleRect();
        // Two pixels of slack absorb rounding at the edges.
        visible.grow(2, 2);
        return visible.contains(aView.getTransformation().toView(aDocRect));
    }

    /** Clicks the grid check box of the view tab. */
    private static void gridCheckBox() throws Exception {
        String text = SeeMeResourceGrabber.getText("grid.active");
        // The check box is found by its localized label among the view tab's check boxes and fired
        // on the JavaFX thread; settle waits for the effect.
        Platform.runLater(() -> SeeMeFrame.getRibbonTab("ribbon.view").getContent().lookupAll(".check-box").stream()
                .filter(n -> text.equals(((CheckBox) n).getText())).forEach(n -> ((CheckBox) n).fire()));
        EditorFixture.settle();
    }

    /** A drag of the mouse by (dx, dy) on the screen, from a view point. */
    private static void pan(MainView aView, int aX, int aY, int aDx, int aDy) {
        Point screen = new Point(aX, aY);
        SwingUtilities.convertPointToScreen(screen, aView);
        // The events go straight to the controller rather than through the AWT event queue.
        ctx.getController().mousePressed(mouse(aView, MouseEvent.MOUSE_PRESSED, screen.x, screen.y));
        ctx.getController().mouseDragged(mouse(aView, MouseEvent.MOUSE_DRAGGED, screen.x + aDx, screen.y + aDy));
        ctx.getController().mouseReleased(mouse(aView, MouseEvent.MOUSE_RELEASED, screen.x + aDx, screen.y + aDy));
    }

    private static DocMouseEvent mouse(MainView aView, int aId, int aScreenX, int aScreenY) {
        Point p = new Point(aScreenX, aScreenY);
        SwingUtilities.convertPointFromScreen(p, aView);
        // Press and drag carry the button-1 mask and the release none, as in a real drag.
        int mask = aId == MouseEvent.MOUSE_RELEASED ? 0 : BUTTON1_DOWN_MASK;
        return new DocMouseEvent(new MouseEvent(aView, aId, System.currentTimeMillis(), mask, p.x, p.y, aScreenX,
                aScreenY, 1, false, BUTTON1), aView, aView.getModel());
    }

    /** An entity, as the entity tool's creation message makes it. */
    static Element entity(Model aModel, double aX, double aY) {
        // The element is the one the processed creation message reports as created.
        CreateBasicElementMessage m = new CreateBasicElementMessage("ENTITY", aX, aY);
        aModel.getMessageController().process(m);
        return m.getCreatedElement();
    }
}
