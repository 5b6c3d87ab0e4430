package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.io.SeeMeURL;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * New, save now, close, open from the recent-files list, open again and switch between models as
 * the editor's actions do them (the save dialog is skipped by giving the model its file first).
 */
public class IOControllerTest {

    /**
     * Static, so that act and tabTitle can reach it.
     */
    private static SeeMeContext ctx;

    private static void act(String aAction) throws Exception {
        EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction(aAction, false));
        EditorFixture.settle();
    }

    /** The name the model's tab shows. */
    private static String tabTitle(SeeMeModel aModel) {
        JTabbedPane tabs = ctx.getSeeMeFrame().getTabbedPane();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Every tab is taken to hold a TabComponent; null when no tab shows the model.
            TabComponent tab = (TabComponent) tabs.getTabComponentAt(i);
            if (tab.getSeeMeModel() == aModel) {
                return ((JLabel) tab.getComponent(0)).getText();
            }
        }
        return null;
    }

    @Test
    public void saveCloseReopenFromRecentFilesAndSwitch() throws Exception {
        ctx = EditorFixture.start();
        SeeMeProjectManager pm = ctx.getSeeMeProjectManager();
        // The first save goes to the draft file, so the model already has a file and no save
        // dialog opens.
        File draft = File.createTempFile("draft", ".cme");
        File file = File.createTempFile("iocontroller", ".cme");
        draft.deleteOnExit();
        file.deleteOnExit();
        SeeMeURL url = SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file);

        Model model = EditorFixture.newModel();
        SeeMeModel saved = pm.getCurrentModel();
        EditorFixture.onEdt(() -> {
            model.getMessageController().process(new CreateBasicElementMessage("ENTITY", 200, 200));
            // The undo step records the new entity, after which the model counts as dirty.
            ctx.getUndoRedoManager().createUndoStep(model);
            saved.setSeeMeURL(SeeMeURL.newInstance(draft.getAbsolutePath(), FileSystemRepository.ID, draft));
        });
        assertTrue(saved.isDirty());
        act("action.SaveNow");
        // saved once more under another name, as 'save as' does
        saved.setSeeMeURL(url);
        act("action.SaveNow");
        assertFalse(saved.isDirty());
        assertTrue(file.length() > 0);
        assertEquals(file.getName(), saved.getName());
        assertEquals(file.getName(), tabTitle(saved));
        // The first entry of the recent list is the file saved last.
        Button recent = (Button) SeeMeFrame.getMenuBox("usedModels").getChildren().get(0);
        assertEquals(file.getAbsolutePath(), recent.getText());

        act("action.Close");
        assertFalse(pm.getOpenModels().contains(saved));

        // The recent button is a JavaFX control, so it is fired on the FX thread; the two settles
        // let the open that follows finish.
        Platform.runLater(recent::fire);
        EditorFixture.settle();
        EditorFixture.settle();
        SeeMeModel opened = pm.getCurrentModel();
        // Reopening gives a new SeeMeModel, not the one that was closed.
        assertNotSame(saved, opened);
        assertEquals(file.getName(), opened.getName());
        assertFalse(opened.isDirty());
        assertEquals(1, opened.getModel().getCanvasConnector().getAllSpecialChilds("ENTITY").size());
        // The entity keeps its x of 200 through save and open.
        assertEquals(200, opened.getModel().getCanvasConnector().getAllSpecialChilds("ENTITY").get(0).getX(), 0.01);

        // a model that is open already is only made the current one
        EditorFixture.newModel();
        // The count before opening the same file again must not grow.
        int open = pm.getOpenModels().size();
        EditorFixture.onEdt(() -> ctx.getIOController().openModel(url));
        assertSame(opened, pm.getCurrentModel());
        assertEquals(open, pm.getOpenModels().size());

        // the new model was opened last, so the next one after the reopened file is the new one
        act("action.NextModel");
        SeeMeModel next = pm.getCurrentModel();
        assertNotSame(opened, next);
        act("action.PreviousModel");
        assertSame(opened, pm.getCurrentModel());
        // The canvas controller follows the current model.
        assertSame(opened.getModel(), ctx.getController().getModel());
    }
}
