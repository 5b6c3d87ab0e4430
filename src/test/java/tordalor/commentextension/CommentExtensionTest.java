package tordalor.commentextension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JCheckBox;

import org.junit.Test;

import plugins.CommentExtension;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.layer.CanvasLayer;
import seeme.commons.io.SeeMeURL;
import seeme.io.cme.CMEUtils;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;

/**
 * Comments written by the web editor: a model whose comment carries them is opened, the entry
 * without metaId names the comment's creator, the others are drawn as boxes under it (an entry that
 * is no JSON is left out); the inspector's check box hides and shows them.
 */
public class CommentExtensionTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void webCommentsOfAnOpenedModelAreShownAndSwitchedOff() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(200, 200, false, 1);
        CanvasMouse.tool("action.Comment");
        CanvasMouse.click(230, 220, false, 1);
        assertTrue(CanvasMouse.type("Hinweise"));
        CanvasMouse.tool("action.Select");
        Element comment = m.getAllElements().stream().filter(ElementTypes::isComment).findFirst().get();
        var web = comment.getExtensibleComponent().getPersistentElementExtension("SeeMe-Web_CommentExtension");
        web.putValue("k1", "{\"creator\":\"Anna\"}");
        web.putValue("k2", "{\"creator\":\"Bert\",\"metaId\":\"7\",\"body\":\"Fehlt noch.\\\\nBitte ergänzen.\"}");
        web.putValue("k3", "{\"creator\":\"Anna\",\"metaId\":\"8\",\"body\":\"Erledigt.\"}");
        web.putValue("k4", "kein JSON");
        File file = File.createTempFile("webcomments", ".cme");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            CMEUtils.writeModel_cmeRaw(out, m);
        }

        EditorFixture.onEdt(() -> ctx.getIOController().openModel(
                SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file)));
        EditorFixture.settle();
        Model opened = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        TextContainer c = (TextContainer) opened.getAllElements().stream().filter(ElementTypes::isComment).findFirst().get();
        assertEquals("Anna", c.getCreator());
        assertTrue(c.isHasNameTag());
        assertEquals("[CommentExtensionComments, CommentExtensionComments, CommentExtensionNameTag, "
                + "CommentExtensionParentComponent]", components(true));

        EditorFixture.onEdt(() -> checkBox(ctx.getInspectorPanel()).doClick());
        assertEquals("[]", components(false));
        assertFalse(c.isHasNameTag());
        EditorFixture.onEdt(() -> checkBox(ctx.getInspectorPanel()).doClick());
        assertEquals(4, components(true).split(",").length);
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.Close", false));
        EditorFixture.settle();
        assertFalse(ctx.getSeeMeProjectManager().getCurrentModel().getModel() == opened);
    }

    /** The kinds of the components on the comment layer, which must be visible or not. */
    private static String components(boolean aVisible) throws Exception {
        EditorFixture.settle();
        CanvasLayer<?> layer = CommentExtension.getCommentExtensionInstance().getCommentExtensionVisualManager()
                .getVisualManager().getVisualLayer();
        assertEquals(aVisible, layer.isVisible());
        return aVisible ? layer.getAllComponents().stream().map(o -> o.getClass().getSimpleName()).sorted().toList().toString() : "[]";
    }

    /** The check box of the comment inspector in the inspector window. */
    private static JCheckBox checkBox(Container aContainer) {
        for (Component c : aContainer.getComponents()) {
            JCheckBox box = c instanceof JCheckBox && aContainer.getParent() instanceof CommentExtensionInspector
                    ? (JCheckBox) c : c instanceof Container ? checkBox((Container) c) : null;
            if (box != null) {
                return box;
            }
        }
        return null;
    }
}
