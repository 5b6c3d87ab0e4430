/*
 * Checks that plug-in CMEIO supplies the .cme exporter and that its output opens again as the same
 * drawing. The test draws a role, exports the model to a temporary file and opens that file
 * unattended. It then compares the reopened role's name, x position and ID with the original.
 * Finally it shuts the plug-in down to see the exporter go, and restarts the plug-in in a finally
 * block so later tests still have it.
 */
package tordalor.cme.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.io.export.DefaultExportOptions;
import seeme.io.export.IExporter;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * Job of plug-in CMEIO: while it runs, the editor offers the .cme exporter, which writes the model
 * so that it opens again as the same drawing.
 */
public class CMEExporterTest {

    private static final String ID = "plugins.CMEIO";

    @Test
    public void exporterComesWithThePlugInAndWritesTheModel() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Role");
        CanvasMouse.click(200, 150, false, 1);
        // The role is taken from the canvas by its type, which is the only role in this new model.
        Element role = m.getCanvasConnector().getAllSpecialChilds("ROLE").get(0);

        IExporter cme = ctx.getExportManager().getExporters().get(CMEExporter.ID);
        assertTrue(cme instanceof CMEExporter);
        File f = File.createTempFile("model", ".cme");
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            cme.export(m, out, new DefaultExportOptions(), null);
        }
        // Opening the file makes it the current model; comparing identity below shows it was read
        // from the file and not reused.
        ctx.getIOController().openUnattended(f.getPath());
        EditorFixture.settle();
        Model read = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        assertFalse(read == m);
        Element again = read.getCanvasConnector().getAllSpecialChilds("ROLE").get(0);
        assertEquals(role.getName().getText(), again.getName().getText());
        assertEquals(role.getX(), again.getX(), 0.001);
        // The element ID must survive the round trip, not only its name and position.
        assertEquals(role.getID(), again.getID());

        try {
            ctx.getPlugInManager().shutdownPlugIn(ID);
            assertFalse(ctx.getExportManager().getExporters().containsKey(CMEExporter.ID));
        } finally {
            // Restarting in finally keeps the exporter available even if the check above fails.
            ctx.getPlugInManager().startPlugIn(ID);
        }
        assertTrue(ctx.getExportManager().getExporters().get(CMEExporter.ID) instanceof CMEExporter);
    }
}
