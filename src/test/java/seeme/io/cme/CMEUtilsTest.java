/*
 * Checks the .cme reader and writer against a NestedDrawing and against data that must be refused.
 * The write helper produces bytes either with writeModel_cmeRaw or with plain serialization, and
 * every read goes through readModel_cmeRaw from memory. The round trip compares elements pairwise
 * in list order, then checks a name, relation ends, hide state and a snapshot. The refusal test
 * feeds a String, a Marker and plain text, then opens the text file through the IO controller.
 */
package seeme.io.cme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import foreign.Marker;
import seeme.EditorFixture;
import seeme.commons.io.serialization.UnexpectedTypeException;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.controller.message.HideElementMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.NestedDrawing;
import seeme.system.SeeMeContext;

/**
 * The .cme format: a model written and read back keeps its elements, relations, names, positions,
 * hide state and snapshots; data that is no model is refused, data naming a class that no model is
 * made of before that class is made.
 */
public class CMEUtilsTest {

    private static byte[] write(Object aObject) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Models go through the editor's own writer. Any other object is serialized plainly, so
        // readModel_cmeRaw receives a valid stream that holds the wrong object.
        if (aObject instanceof Model) {
            CMEUtils.writeModel_cmeRaw(out, (Model) aObject);
        } else {
            new ObjectOutputStream(out).writeObject(aObject);
        }
        return out.toByteArray();
    }

    @Test
    public void roundTripKeepsTheModel() throws Exception {
        NestedDrawing d = new NestedDrawing();
        // The snapshot "all" is taken while every element is visible, and beside is hidden only
        // afterwards. This order lets the last lines show that restoring the snapshot makes beside
        // visible again.
        EditorFixture.onEdt(() -> {
            d.left.getName().getDisplay().setText("Kunde");
            d.model.makeSnapshot("all", d.ctx.getMainView());
            d.model.getMessageController().process(new HideElementMessage(d.beside));
        });
        Model read = CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(write(d.model)));

        List<Element> before = d.model.getAllElements();
        List<Element> after = read.getAllElements();
        assertEquals(before.size(), after.size());
        // Pairing by index relies on getAllElements returning the read elements in the same order
        // as the written ones.
        for (int i = 0; i < before.size(); i++) {
            Element a = before.get(i);
            Element b = after.get(i);
            String what = a.getType() + " " + a.getID();
            assertEquals(what, a.getID(), b.getID());
            assertEquals(what, a.getType(), b.getType());
            assertEquals(what, a.getX(), b.getX(), 0.001);
            assertEquals(what, a.getY(), b.getY(), 0.001);
            assertEquals(what, a.isVisible(), b.isVisible());
            // Each read element must belong to the model that was read, not to the original.
            assertSame(what, read, b.getModel());
        }
        // The second ENTITY child of the canvas must carry the name that was given to d.left.
        Element left = read.getCanvasConnector().getAllSpecialChilds("ENTITY").get(1);
        assertEquals("Kunde", left.getName().getText());
        Relation r = read.getAllRelations().get(0);
        assertEquals(d.relation.getAnchorPoint1().getParent().getID(), r.getAnchorPoint1().getParent().getID());
        assertEquals(d.beside.getID(), r.getAnchorPoint2().getParent().getID());
        Element beside = r.getAnchorPoint2().getParent();
        // Beside is still hidden after reading, and only the restored snapshot shows it, so both
        // the hide state and the snapshot contents survived.
        assertFalse(beside.isVisible());
        assertEquals(List.of("all"), read.getAllSnapshotsSorted());
        read.restoreSnapshot("all");
        assertTrue(beside.isVisible());
    }

    @Test
    public void dataThatIsNoModelIsRefused() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        try {
            // A serialized String is readable data of the wrong type. The expected message names
            // String as found and Model as expected.
            CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(write("just text")));
            fail("a string was read as a model");
        } catch (UnexpectedTypeException e) {
            assertEquals(SeeMeResourceGrabber.getText("io.input.wrongType", "String", "Model"), e.getMessage());
        }
        // The flag is reset so that the check in the catch sees only this read. foreign is not in
        // MODEL_CLASSES, so the filter refuses Marker before its readObject could set the flag.
        Marker.read = false;
        try {
            CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(write(new Marker())));
            fail("a marker was read as a model");
        } catch (IOException e) {
            assertFalse(Marker.read);
        }
        // Plain text fails the serialization header check. The file is kept on disk for the open
        // test below.
        File text = File.createTempFile("notamodel", ".cme");
        text.deleteOnExit();
        Files.writeString(text.toPath(), "this is not a model");
        try {
            CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(Files.readAllBytes(text.toPath())));
            fail("text was read as a model");
        } catch (IOException e) {
            // refused
        }

        // the editor's open refuses it and goes on with the models it has
        SeeMeModel current = ctx.getSeeMeProjectManager().getCurrentModel();
        // Opening the non-model file must leave both the number of open models and the current
        // model unchanged.
        int open = ctx.getSeeMeProjectManager().getOpenModels().size();
        ctx.getIOController().openUnattended(text.getPath());
        EditorFixture.settle();
        assertEquals(open, ctx.getSeeMeProjectManager().getOpenModels().size());
        assertSame(current, ctx.getSeeMeProjectManager().getCurrentModel());
    }
}
