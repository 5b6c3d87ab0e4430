package tordalor.layerlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableColumn;

import org.junit.Test;

import plugins.CommentExtension;
import seeme.EditorFixture;
import seeme.canvas.LayerManager;
import seeme.gui.inspector.InspectorPanel;
import seeme.system.SeeMeContext;

/**
 * The layer list, started by the user: its inspector, in the inspector window over the canvas, lists
 * every layer of the canvas with name, visible, printed, components and priority as they are now;
 * stopping the plug-in removes it.
 */
public class LayerListTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void inspectorListsTheLayersAsTheyAre() throws Exception {
        ctx.getPlugInManager().startPlugIn("plugins.LayerList");
        EditorFixture.settle();
        LayerListInspector inspector = inspector();
        assertNotNull(inspector);
        LayerManager lm = ctx.getLayerManager();
        JTable table = inspector.layerList;
        // One row for each layer on the canvas plus each layer behind it.
        assertEquals(lm.getLayerList().size() + lm.getLayerListBehindCanvas().size(), table.getRowCount());
        // the inspector window, a window of the main window over the canvas, grew to show the table
        InspectorPanel panel = ctx.getInspectorPanel();
        assertSame(ctx.getSeeMeFrame(), panel.getOwner());
        JViewport canvas = ctx.getMainView().getScrollPane().getViewport();
        // Both rectangles are in screen coordinates, so the panel lies fully over the visible
        // canvas.
        assertTrue(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()).contains(panel.getBounds()));
        TableColumn names = table.getColumnModel().getColumn(0);
        // The name column is at least as wide as it prefers.
        assertTrue(names.getWidth() >= names.getPreferredWidth());
        int row = 0;
        // The layer must be listed; otherwise getValueAt fails past the last row.
        while (!"CommentExtensionComponent".equals(table.getValueAt(row, 0))) {
            row++;
        }
        // "x" in the visible and printed columns marks the layer as shown and printed.
        assertEquals("x x", table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
        // The table row also indexes getLayerList(), so canvas layers come first and in list
        // order.
        assertEquals(lm.getLayerList().get(row).getPriority(), table.getValueAt(row, 4));

        // the comment display switched off: the row shows the layer hidden
        EditorFixture.onEdt(() -> CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
                .setCommentExtensionActive(false));
        // An empty cell means hidden. The display is switched on again afterwards, so later tests
        // find it active.
        assertEquals("", table.getValueAt(row, 1));
        EditorFixture.onEdt(() -> CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
                .setCommentExtensionActive(true));

        ctx.getPlugInManager().shutdownPlugIn("plugins.LayerList");
        EditorFixture.settle();
        assertNull(inspector());
        // Shutting down also detaches the inspector from its panel.
        assertNull(inspector.getInspectorPanel());
        assertFalse(ctx.getPlugInManager().isPlugInStarted("plugins.LayerList"));
    }

    private LayerListInspector inspector() {
        return find(ctx.getInspectorPanel().getContentPane());
    }

    /**
     * Depth-first search; the first match wins.
     */
    private static LayerListInspector find(Component aComponent) {
        if (aComponent instanceof LayerListInspector) {
            return (LayerListInspector) aComponent;
        }
        if (aComponent instanceof java.awt.Container) {
            for (Component c : ((java.awt.Container) aComponent).getComponents()) {
                LayerListInspector found = find(c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
