package tordalor.broom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.LayerManager;
import seeme.canvas.MainView;
import seeme.canvas.event.MouseDriver;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The broom of the format tab: a rectangle is spanned between elements; dragging its right edge
 * pushes the elements beyond it by the drag (with the grid on, so that the nearest one lands on the
 * grid) and pulls them back. Stopping the plug-in takes its button away.
 */
public class BroomTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void broomPushesAndPullsTheElementsBeyondTheEdge() throws Exception {
        Model m = EditorFixture.newModel();
        Element a = MouseDriver.entity(m, 100, 200);
        // b sits at x 403, off the 10 grid, so snapping shows: 403 + 47 = 450, then 450 − 20 =
        // 430.
        Element b = MouseDriver.entity(m, 403, 200);
        grid(false);
        // The grid size is set while the grid is off, so the first two drags move freely.
        EditorFixture.onEdt(() -> ctx.getController().getGridController().setGrid(10));
        Platform.runLater(() -> button().fire());
        EditorFixture.settle();
        assertTrue(ctx.getController().getCurrentTracker() instanceof BroomRectTracker);

        // Spans the broom rectangle from x 260 to 300, between a at 100 and b at 403; only
        // elements beyond the right edge move.
        drag(260, 150, 300, 320);
        // the right edge band is 20 wide: push by 47, then pull back by 20
        drag(295, 230, 342, 230);
        assertEquals(450, b.getX(), 0.01);
        drag(340, 230, 320, 230);
        assertEquals(430, b.getX(), 0.01);
        assertEquals(100, a.getX(), 0.01);

        // with the grid on (view tab), the element beyond the edge is pushed onto the grid
        grid(true);
        drag(318, 230, 341, 230);
        // The drag of 23 gives 430 + 23 = 453, and the nearest grid line is 450.
        assertEquals(450, b.getX(), 0.01);
        assertEquals(100, a.getX(), 0.01);
        // Leaves the broom tool before the grid is switched off.
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Select", false));
        grid(false);

        // stopping the plug-in removes its group from the format tab, starting brings it back
        ctx.getPlugInManager().shutdownPlugIn("plugins.Broom");
        EditorFixture.settle();
        assertEquals(null, button());
        ctx.getPlugInManager().startPlugIn("plugins.Broom");
        EditorFixture.settle();
        assertTrue(button() != null);
    }

    /** A left-button drag in document coordinates, through the view's layers as the user's mouse. */
    private void drag(double aX1, double aY1, double aX2, double aY2) throws Exception {
        // the view drops drags closer than this to the last one (the last is handed on at the release)
        Thread.sleep(2 * LayerManager.FILTER_INTERVAL_MS);
        EditorFixture.onEdt(() -> {
            MainView v = ctx.getMainView();
            // Seven events: press at t = 0, five drags reaching the end point at t = 1, then the
            // release at the end point.
            for (int i = 0; i <= 6; i++) {
                double t = Math.min(5, i) / 5d;
                Point p = v.getTransformation().toView(new Point2D.Double(aX1 + (aX2 - aX1) * t, aY1 + (aY2 - aY1) * t));
                int id = i == 0 ? MouseEvent.MOUSE_PRESSED : i == 6 ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED;
                // The button mask is down for press and drags and cleared on the release.
                MouseEvent e = new MouseEvent(v, id, System.currentTimeMillis(), i < 6 ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                        p.x, p.y, 1, false, MouseEvent.BUTTON1);
                if (i == 0) {
                    ctx.getLayerManager().mousePressed(e);
                } else if (i < 6) {
                    ctx.getLayerManager().mouseDragged(e);
                } else {
                    ctx.getLayerManager().mouseReleased(e);
                }
            }
        });
        EditorFixture.settle();
    }

    /** Ticks or clears the grid's check box of the view tab. */
    private static void grid(boolean aOn) throws Exception {
        Platform.runLater(() -> {
            for (Node g : SeeMeFrame.getRibbonTab("ribbon.view").getRibbonGroups()) {
                for (Node n : g.lookupAll(".check-box")) {
                    CheckBox box = (CheckBox) n;
                    if (box.getText().equals(SeeMeResourceGrabber.getText("grid.active")) && box.isSelected() != aOn) {
                        box.fire();
                    }
                }
            }
        });
        // Settled twice, so work queued by the first pass also runs.
        EditorFixture.settle();
        EditorFixture.settle();
    }

    /** The broom's button on the format tab, null if there is none. */
    private static ButtonBase button() {
        String tip = SeeMeResourceGrabber.getText("action.Broom.Tip");
        ButtonBase found = null;
        for (Node g : SeeMeFrame.getRibbonTab("ribbon.format").getRibbonGroups()) {
            for (Node n : ((RibbonGroup) g).getNodes()) {
                if (n instanceof ButtonBase && ((ButtonBase) n).getTooltip() != null
                        && tip.equals(((ButtonBase) n).getTooltip().getText())) {
                    // The last match is kept; the result is null when no group has the tooltip.
                    found = (ButtonBase) n;
                }
            }
        }
        return found;
    }
}
