/*
 * Drives the SystemIO plug-in's Copy and Paste menu items and inspects the system clipboard
 * directly. A selected entity is copied and checked as EPS and model name. It is then pasted into
 * a second, current model. The picture of a selected element is compared pixel by pixel with the
 * unselected one. A copy without a selection must offer no elements, and a hand-made clipboard
 * entry holding a serialized Marker must be pasted without any Marker being read.
 */
package tordalor.systemIO.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import foreign.Marker;
import plugins.SystemIO;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.plugin.impl.PlugInManager;

import tordalor.systemIO.impl.SelectionTransferableProvider;
import tordalor.systemIO.impl.VectorTransferableProvider;

/**
 * Job of plug-in SystemIO: its menu's Copy puts the selection on the system clipboard as picture,
 * EPS, model name and elements (without a selection: the whole model, no elements); its Paste puts
 * such elements into the current model, and reads no class that no model is made of.
 */
public class SystemClipboardTest {

    private final SeeMeContext ctx = EditorFixture.start();

    /**
     * Looks in the plug-in menu for the submenu titled with SystemIO's "menu.copy" text and clicks
     * the item at the given index (0 for Copy, 1 for Paste here). A missing submenu throws, so the
     * test fails instead of silently doing nothing.
     */
    private void menu(int aItem) throws Exception {
        JMenu plugIns = ctx.getSeeMeFrame().getMenu(PlugInManager.PLUGIN_MENU);
        String name = SeeMeResourceGrabber.getText(SystemIO.class, "menu.copy");
        for (int i = 0; i < plugIns.getItemCount(); i++) {
            JMenuItem item = plugIns.getItem(i);
            if (item instanceof JMenu && name.equals(item.getText())) {
                EditorFixture.onEdt(((JMenu) item).getItem(aItem)::doClick);
                EditorFixture.settle();
                return;
            }
        }
        throw new AssertionError("no menu " + name);
    }

    @Test
    public void copyPutsSelectionOnTheClipboardAndPasteTakesItBack() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(100, 100, false, 1);
        Element entity = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        EditorFixture.onEdt(() -> m.setSelectedElement(entity));
        menu(0);
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // ISO_8859_1 maps each byte to one char, so the EPS header is compared byte for byte.
        try (InputStream eps = (InputStream) clipboard.getData(VectorTransferableProvider.EPS_FLAVOR)) {
            assertTrue(new String(eps.readAllBytes(), StandardCharsets.ISO_8859_1).startsWith("%!PS-Adobe-3.0 EPSF"));
        }
        assertEquals(m.getName(), clipboard.getData(DataFlavor.stringFlavor));

        // Paste targets the controller's current model, so the entity lands in the model created
        // here.
        Model other = EditorFixture.newModel();
        menu(1);
        Element pasted = other.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        assertEquals(entity.getName().getText(), pasted.getName().getText());

        // the picture of the selected element is that of the model with nothing selected: no knobs
        EditorFixture.onEdt(() -> other.setSelectedElement(pasted));
        menu(0);
        // The selection is kept through Copy, which is checked next.
        BufferedImage selected = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
        assertTrue(other.getAllSelectedElements().contains(pasted));
        EditorFixture.onEdt(other::deselectElements);
        menu(0);
        BufferedImage whole = (BufferedImage) clipboard.getData(DataFlavor.imageFlavor);
        // The widths must match, and only the rows both images share are compared. Any selection
        // knobs drawn into the picture would change pixels there.
        assertEquals(whole.getWidth(), selected.getWidth());
        for (int x = 0; x < whole.getWidth(); x++) {
            for (int y = 0; y < Math.min(whole.getHeight(), selected.getHeight()); y++) {
                assertEquals(whole.getRGB(x, y), selected.getRGB(x, y));
            }
        }
        // without a selection there are no elements to paste
        assertFalse(clipboard.isDataFlavorAvailable(SelectionTransferableProvider.SELECTION_FLAVOR));
        // With no selection flavor on the clipboard, Paste only beeps, so the count stays at the
        // single earlier entity.
        menu(1);
        assertEquals(1, other.getCanvasConnector().getAllSpecialChilds("ENTITY").size());

        ByteArrayOutputStream marker = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(marker)) {
            out.writeObject(new Marker());
        }
        // The flag is reset so that the final assertion sees only this paste.
        Marker.read = false;
        // The entry offers exactly the selection flavor, so it passes PasteAction's check. Each
        // getTransferData call returns a fresh stream of the Marker bytes.
        EditorFixture.onEdt(() -> clipboard.setContents(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { SelectionTransferableProvider.SELECTION_FLAVOR };
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor aFlavor) {
                return SelectionTransferableProvider.SELECTION_FLAVOR.equals(aFlavor);
            }

            @Override
            public Object getTransferData(DataFlavor aFlavor) {
                return new ByteArrayInputStream(marker.toByteArray());
            }
        }, null));
        menu(1);
        // The class filter refused foreign.Marker before its readObject ran. PasteAction logs the
        // IOException and beeps.
        assertFalse(Marker.read);
    }
}
