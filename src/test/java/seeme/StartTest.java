package seeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.gui.SeeMeFrame;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The start job: the editor's context as Starter builds it shows the frame with its ribbon,
 * one empty model, and the activated plug-ins started.
 */
public class StartTest {

    private static SeeMeContext ctx;

    @BeforeClass
    public static void startEditor() {
        ctx = EditorFixture.start();
    }

    @Test
    public void frameModelAndPlugInsAreThere() throws Exception {
        // This waits for the work queued during the start before anything is checked.
        EditorFixture.settle();
        assertTrue(ctx.getSeeMeFrame().getFrame().isVisible());
        // the context tab comes and goes with a selection
        for (String tab : new String[] { "ribbon.file", "ribbon.start", "ribbon.draw", "ribbon.format", "ribbon.view",
                "ribbon.creativity" }) {
            assertTrue(tab, SeeMeFrame.getRibbon().getTabs().contains(SeeMeFrame.getRibbonTab(tab)));
        }

        Model model = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        assertNotNull(model);
        // The controller works on the same model the project manager holds as current.
        assertEquals(model, ctx.getController().getModel());

        for (String id : new String[] { "plugins.SnapToGrid", "plugins.SOM", "plugins.CMEIO", "plugins.Indication",
                "plugins.QuickSearch", "plugins.SmartButtons", "plugins.Animation", "plugins.STWTSupport" }) {
            // These plug-ins must all have been started by the start that EditorFixture runs.
            assertTrue(id, ctx.getPlugInManager().isPlugInStarted(id));
        }
        assertTrue(ctx.getPlugInManager().getCrashedPlugInIds().isEmpty());
    }
}
