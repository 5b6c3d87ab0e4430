package tordalor.layerlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Component;

import javax.swing.JTable;

import org.junit.Test;

import plugins.CommentExtension;
import seeme.EditorFixture;
import seeme.canvas.LayerManager;
import seeme.system.SeeMeContext;

/**
 * The layer list, started by the user: its inspector lists every layer of the canvas with name,
 * visible, printed, components and priority as they are now; stopping the plug-in removes it.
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
        assertEquals(lm.getLayerList().size() + lm.getLayerListBehindCanvas().size(), table.getRowCount());
        int row = 0;
        while (!"CommentExtensionComponent".equals(table.getValueAt(row, 0))) {
            row++;
        }
        assertEquals("x x", table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
        assertEquals(lm.getLayerList().get(row).getPriority(), table.getValueAt(row, 4));

        // the comment display switched off: the row shows the layer hidden
        EditorFixture.onEdt(() -> CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
                .setCommentExtensionActive(false));
        assertEquals("", table.getValueAt(row, 1));
        EditorFixture.onEdt(() -> CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
                .setCommentExtensionActive(true));

        ctx.getPlugInManager().shutdownPlugIn("plugins.LayerList");
        EditorFixture.settle();
        assertNull(inspector());
        assertNull(inspector.getInspectorPanel());
        assertFalse(ctx.getPlugInManager().isPlugInStarted("plugins.LayerList"));
    }

    private LayerListInspector inspector() {
        return find(ctx.getInspectorPanel().getContentPane());
    }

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
