/*
 * Checks the editor's plug-in manager and service manager against the plug-ins it actually loads.
 * The manager is fetched once per class from the started editor, so all tests share its state. The
 * start and shutdown test brings back the three plug-ins it stops, so QuickSearch, STWTSupport and
 * Indication are started again when it ends. Start order is checked by sorting the available ids
 * with the topologic comparator over the plug-ins graph. Service order is checked with services
 * registered under the test class's name.
 */
package seeme.system.plugin.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.plugin.PlugInException;
import seeme.plugin.SimplePlugInImpl;
import seeme.system.plugin.IPlugInManager;
import seeme.system.service.IServiceManager;
import seeme.system.utils.Topologic;

/**
 * The rules the editor's plug-in manager applies to the real plug-ins: required plug-ins first,
 * no start without them, no shutdown while others need one; services by ranking.
 */
public class PlugInRulesTest {

    /**
     * This manager is shared by every test, so any plug-in one test stops affects the others until
     * it is started again.
     */
    private static IPlugInManager manager;

    @BeforeClass
    public static void startEditor() {
        manager = EditorFixture.start().getPlugInManager();
    }

    @Test
    public void requiredPlugInsComeFirstInTheStartOrder() {
        // the manager starts the plug-ins in this order; each pair goes against the alphabet
        String[] ids = manager.getAvailablePlugIns().keySet().toArray(new String[0]);
        // Sorting by the topologic comparator over the plug-ins graph gives the start order. In
        // each pair below, the required plug-in must come before the one that needs it.
        Arrays.sort(ids, new Topologic.Comparator<String>(manager.getPlugInsGraph()));
        List<String> order = Arrays.asList(ids);
        assertTrue(order.indexOf("plugins.QuickFormat") < order.indexOf("plugins.Brainstorming2GUI"));
        assertTrue(order.indexOf("plugins.HttpService") < order.indexOf("plugins.Brainstorming2InternalServer"));
        assertTrue(order.indexOf("plugins.library.EpsGraphics_1_0_0") < order.indexOf("plugins.SystemIO"));
    }

    @Test
    public void startAndShutdownFollowTheRequirements() throws Exception {
        assertTrue(manager.isPlugInStarted("plugins.QuickSearch"));
        // Shutting down a plug-in that started plug-ins still need must throw and leave it
        // running.
        try {
            manager.shutdownPlugIn("plugins.Indication");
            fail("Indication is needed by QuickSearch and STWTSupport");
        } catch (PlugInException expected) {
            assertTrue(manager.isPlugInStarted("plugins.Indication"));
        }

        // The dependents go down first; only then can Indication follow.
        manager.shutdownPlugIn("plugins.QuickSearch");
        manager.shutdownPlugIn("plugins.STWTSupport");
        manager.shutdownPlugIn("plugins.Indication");
        assertFalse(manager.isPlugInStarted("plugins.Indication"));
        // Starting a plug-in while its requirement is stopped must throw and leave it stopped.
        try {
            manager.startPlugIn("plugins.QuickSearch");
            fail("QuickSearch needs Indication");
        } catch (PlugInException expected) {
            assertFalse(manager.isPlugInStarted("plugins.QuickSearch"));
        }

        // Indication starts first so that both of its dependents can start after it.
        manager.startPlugIn("plugins.Indication");
        manager.startPlugIn("plugins.QuickSearch");
        manager.startPlugIn("plugins.STWTSupport");
        assertTrue(manager.isPlugInStarted("plugins.QuickSearch"));
        assertTrue(manager.isPlugInStarted("plugins.STWTSupport"));
    }

    @Test
    public void servicesAreHandedOutByRanking() {
        IServiceManager services = EditorFixture.start().getServiceManager();
        String name = getClass().getName();
        // The services are registered out of order. One registered without a ranking is handed out
        // between ranking 20 and ranking -5.
        services.registerService(name, "low", SimplePlugInImpl.ranking(-5));
        services.registerService(name, "plain", null);
        services.registerService(name, "high", SimplePlugInImpl.ranking(20));
        assertEquals(Arrays.asList("high", "plain", "low"), services.getServices(name, String.class));
        // Unregistering by the object removes only that service and keeps the order of the rest.
        services.unregisterService(name, "plain");
        assertEquals(Arrays.asList("high", "low"), services.getServices(name, String.class));
    }
}
