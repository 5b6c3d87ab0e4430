package tordalor.commentextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import javafx.scene.Scene;

import javax.swing.JCheckBox;

import org.junit.Test;

import plugins.CommentExtension;
import seeme.EditorFixture;
import seeme.canvas.MainView;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.commons.io.SeeMeURL;
import seeme.io.cme.CMEUtils;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.commentextension.visualcomponent.CommentExtensionComments;
import tordalor.smartbuttons.SmartButtonsLayer;

/**
 * Comments written by the web editor: a model whose comment carries them is opened, the entry
 * without metaId names the comment's creator, the others are drawn as boxes under it (an entry that
 * is no JSON is left out); the inspector's check box hides and shows them. The buttons a press on a
 * box shows copy and delete it, with the radial menu on.
 */
public class CommentExtensionTest {

    private final SeeMeContext ctx = EditorFixture.start();

    /** Writes a model whose comment carries web comments (one entry no JSON) and opens it. */
    private Model openModelWithWebComments() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(200, 200, false, 1);
        CanvasMouse.tool("action.Comment");
        CanvasMouse.click(230, 220, false, 1);
        assertTrue(CanvasMouse.type("Hinweise"));
        CanvasMouse.tool("action.Select");
        Element comment = m.getAllElements().stream().filter(ElementTypes::isComment).findFirst().get();
        // The web editor's comments are stored as key/value entries of this persistent extension.
        var web = comment.getExtensibleComponent().getPersistentElementExtension("SeeMe-Web_CommentExtension");
        // No metaId: this entry names the comment's creator and is drawn as the name tag.
        web.putValue("k1", "{\"creator\":\"Anna\"}");
        // The Java literal puts a backslash and "n" into the body. The copied text has a line
        // break in their place.
        web.putValue("k2", "{\"creator\":\"Bert\",\"metaId\":\"7\",\"body\":\"Fehlt noch.\\\\nBitte ergänzen.\"}");
        web.putValue("k3", "{\"creator\":\"Anna\",\"metaId\":\"8\",\"body\":\"Erledigt.\"}");
        // Not JSON, so no box is drawn for it.
        web.putValue("k4", "kein JSON");
        File file = File.createTempFile("webcomments", ".cme");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            // Written to a file and opened again, so the extension builds its components while
            // loading.
            CMEUtils.writeModel_cmeRaw(out, m);
        }

        EditorFixture.onEdt(() -> ctx.getIOController().openModel(
                SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file)));
        EditorFixture.settle();
        return ctx.getSeeMeProjectManager().getCurrentModel().getModel();
    }

    @Test
    public void webCommentsOfAnOpenedModelAreShownAndSwitchedOff() throws Exception {
        Model opened = openModelWithWebComments();
        TextContainer c = (TextContainer) opened.getAllElements().stream().filter(ElementTypes::isComment).findFirst().get();
        assertEquals("Anna", c.getCreator());
        assertTrue(c.isHasNameTag());
        // Two boxes for k2 and k3, one name tag for k1 and their parent; k4 adds nothing.
        assertEquals("[CommentExtensionComments, CommentExtensionComments, CommentExtensionNameTag, "
                + "CommentExtensionParentComponent]", components(true));

        // Unticking hides the layer and takes away the name tag; ticking again brings back all
        // four components.
        EditorFixture.onEdt(() -> checkBox(ctx.getInspectorPanel()).doClick());
        assertEquals("[]", components(false));
        assertFalse(c.isHasNameTag());
        EditorFixture.onEdt(() -> checkBox(ctx.getInspectorPanel()).doClick());
        assertEquals(4, components(true).split(",").length);
        // Closes the opened model, so the next test starts from another model.
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Close", false));
        EditorFixture.settle();
        assertFalse(ctx.getSeeMeProjectManager().getCurrentModel().getModel() == opened);
    }

    @Test
    public void buttonsUnderAWebCommentCopyAndDeleteWithTheRadialMenuOn() throws Exception {
        // The test needs the radial menu on, since it checks that the presses do not open it.
        assertTrue(ctx.getSeeMeSettings().isRadialMenuActive());
        Model opened = openModelWithWebComments();
        Rectangle box = box("k2").getRectangle();
        Point2D.Double p = new Point2D.Double(box.getCenterX(), box.getCenterY());
        // The radial menu is detected by a change of this scene.
        Scene menu = SmartButtonsLayer.fxPanel.getScene();
        // a press on the box shows the buttons, the copy button (centred at the press) puts the text
        // on the clipboard and the buttons go, the next press shows them again, delete drops the entry
        press(p);
        press(p);
        assertEquals("Fehlt noch.\nBitte ergänzen.",
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        press(p);
        // The delete button sits 35 to the left of the press.
        press(new Point2D.Double(p.x - 35, p.y));
        Element comment = opened.getAllElements().stream().filter(ElementTypes::isComment).findFirst().get();
        assertFalse(comment.getExtensibleComponent().getPersistentElementExtension("SeeMe-Web_CommentExtension")
                .getKeys().contains("k2"));
        // no press reached the canvas under the boxes: the radial menu did not open
        Thread.sleep(400);
        EditorFixture.settle();
        assertSame(menu, SmartButtonsLayer.fxPanel.getScene());
    }

    /** The drawn box of the web comment with the key. */
    private static CommentExtensionComments box(String aKey) {
        return (CommentExtensionComments) layer().getAllComponents().stream()
                .filter(c -> c instanceof CommentExtensionComments && aKey.equals(((CommentExtensionComments) c).getKey()))
                .findFirst().get();
    }

    /**
     * Presses and releases the left button at the document point on the main view, as the mouse
     * does, once the topmost comment component there has been drawn (a component only reacts then).
     */
    private static void press(Point2D.Double aPoint) throws Exception {
        // Waits up to 100 × 20 ms = 2 s; after that it presses anyway.
        for (int i = 0; i < 100 && !topmostDrawn(aPoint); i++) {
            Thread.sleep(20);
            EditorFixture.settle();
        }
        EditorFixture.onEdt(() -> {
            MainView v = SeeMeContextFactory.getContext().getMainView();
            Point at = v.getTransformation().toView(aPoint);
            for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
                MouseEvent e = new MouseEvent(v, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, at.x, at.y, 1, false, MouseEvent.BUTTON1);
                if (id == MouseEvent.MOUSE_PRESSED) {
                    SeeMeContextFactory.getContext().getLayerManager().mousePressed(e);
                } else {
                    SeeMeContextFactory.getContext().getLayerManager().mouseReleased(e);
                }
            }
        });
        // the buttons are put on the layer by a thread of the box
        Thread.sleep(200);
        EditorFixture.settle();
    }

    private static boolean topmostDrawn(Point2D aPoint) {
        List<? extends LayerComponent> all = layer().getAllComponents();
        // Searched from last to first, because the last component is drawn on top.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).isHit(aPoint)) {
                return all.get(i).isEnabled();
            }
        }
        return false;
    }

    private static CanvasLayer<?> layer() {
        return CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager().getVisualManager()
                .getVisualLayer();
    }

    /** The kinds of the components on the comment layer, which must be visible or not. */
    private static String components(boolean aVisible) throws Exception {
        EditorFixture.settle();
        CanvasLayer<?> layer = layer();
        assertEquals(aVisible, layer.isVisible());
        // Sorted, so the result does not depend on the layer's order.
        return aVisible ? layer.getAllComponents().stream().map(o -> o.getClass().getSimpleName()).sorted().toList().toString() : "[]";
    }

    /** The check box of the comment inspector in the inspector window. */
    private static JCheckBox checkBox(Container aContainer) {
        for (Component c : aContainer.getComponents()) {
            // Takes the first check box whose container's parent is the comment inspector,
            // searching depth first; null if there is none.
            JCheckBox box = c instanceof JCheckBox && aContainer.getParent() instanceof CommentExtensionInspector
                    ? (JCheckBox) c : c instanceof Container ? checkBox((Container) c) : null;
            if (box != null) {
                return box;
            }
        }
        return null;
    }
}
