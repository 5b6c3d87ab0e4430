/*
 * Exports a nested drawing once per format through the export action, then reads each file back.
 * The action is posted to the event thread without waiting. answer, running on the test thread,
 * polls for the file dialog, picks the filter for the extension, sets the file and approves it.
 * Each written file is read with FileSystemRepository and compared with the drawing's entities and
 * its one relation.
 */
package seeme.io.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.io.SeeMeURL;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.NestedDrawing;

/**
 * Export through the export dialog: each exporter the plug-ins register (.cme from CMEIO, .som
 * from SOM) is offered, the chosen one writes the current model under the name completed with its
 * extension, and the file opens again as the same drawing.
 */
public class ExportTest {

    /** Picks the file type and name in the open file dialog and approves it. */
    private static void answer(File aFile, String aExtension) throws Exception {
        // Up to 200 rounds of 50 ms, about ten seconds; fails unless a showing dialog holds a
        // JFileChooser as its first content component.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    EditorFixture.onEdt(() -> {
                        for (FileFilter filter : chooser.getChoosableFileFilters()) {
                            // A filter matches when its description ends in "(*.ext)"; if several
                            // match, the last one stays selected.
                            if (filter.getDescription().endsWith("(*." + aExtension + ")")) {
                                chooser.setFileFilter(filter);
                            }
                        }
                        chooser.setSelectedFile(aFile);
                        chooser.approveSelection();
                    });
                    return;
                }
            }
            Thread.sleep(50);
        }
        fail("no file dialog");
    }

    @Test
    public void exportDialogWritesCmeAndSom() throws Exception {
        NestedDrawing d = new NestedDrawing();
        assertTrue(d.ctx.getExportManager().getExporters().keySet().containsAll(java.util.List.of("cme", "som")));
        File folder = Files.createTempDirectory("export").toFile();
        for (String extension : new String[] { "cme", "som" }) {
            // invokeLater returns at once, leaving the test thread free to find and answer the
            // dialog while it is showing.
            SwingUtilities.invokeLater(() -> d.ctx.getSeeMeController().currentAction("action.Export", false));
            // The name is given without an extension, and the exporter completes it, so
            // drawing_cme becomes drawing_cme.cme.
            answer(new File(folder, "drawing_" + extension), extension);
            EditorFixture.settle();
            File file = new File(folder, "drawing_" + extension + "." + extension);
            // length is 0 for a file that does not exist, so this also checks that the file was
            // created.
            assertTrue(file + " written", file.length() > 0);
            file.deleteOnExit();

            Model read = new FileSystemRepository()
                    .readModel(SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file)).getModel();
            // The model read back must hold 4 entities and 1 relation. The relation's second end
            // must carry the same name as d.beside and lie within 1 of its x.
            assertEquals(extension, 4, read.getCanvasConnector().getAllSpecialChilds("ENTITY").size());
            assertEquals(extension, 1, read.getAllRelations().size());
            Relation r = read.getAllRelations().get(0);
            assertEquals(extension, d.beside.getName().getText(), r.getAnchorPoint2().getParent().getName().getText());
            assertEquals(extension, d.beside.getX(), r.getAnchorPoint2().getParent().getX(), 1);
        }
        folder.deleteOnExit();
    }
}
