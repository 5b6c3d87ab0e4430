/*
 * Drives the preferences dialog end to end, starting from the action that opens it. The test fires
 * the action on the event thread, then polls the open windows from the test thread until the
 * dialog is showing. It inspects and edits the dialog on the event thread and afterwards checks
 * the plug-in activation that was saved. row maps a plug-in id to its table row through the
 * descriptor's display name. The activated set read at the start is written back in finally, so a
 * failing assertion still leaves the settings as they were.
 */
package seeme.gui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContext;
import seeme.system.plugin.IPlugInManager;

/**
 * The preferences dialog as Options opens it: a page per provider, each of which opens; the
 * plug-in page shows which plug-ins run; OK saves the activation, and activating a plug-in also
 * activates the plug-ins it needs.
 */
public class PreferencesDialogTest {

    @Test
    public void optionsShowThePagesAndOkSavesThePlugInActivation() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        SeeMeSettings settings = ctx.getSeeMeSettings();
        IPlugInManager plugIns = ctx.getPlugInManager();
        // Read before anything changes so that the finally block can restore it.
        Set<String> before = settings.getActivatedPlugIns();
        try {
            // Only the action runs on the event thread; the search for the dialog happens
            // afterwards on the test thread.
            EditorFixture.onEdt(() -> ctx.getSeeMeController().currentAction("action.PreferencesMenu", false));
            PreferencesDialog dialog = null;
            // Polls every 100 ms for at most 100 rounds, about ten seconds, and stops once a
            // showing dialog is found; if none appears, dialog stays null and the later lookups
            // fail.
            for (int i = 0; i < 100 && dialog == null; i++) {
                Thread.sleep(100);
                for (Window w : Window.getWindows()) {
                    // Keeps the earlier match when this window is not a showing PreferencesDialog,
                    // so later windows in the list cannot reset it to null.
                    dialog = w instanceof PreferencesDialog && w.isShowing() ? (PreferencesDialog) w : dialog;
                }
            }
            // Copied into an effectively final local because the lambda below cannot capture
            // dialog, which the loop reassigns.
            PreferencesDialog shown = dialog;
            EditorFixture.onEdt(() -> {
                JTabbedPane pages = find(shown, JTabbedPane.class);
                // Each registered IPrefPanelProvider service must give exactly one tab.
                assertEquals(ctx.getServiceManager().getServices(IPrefPanelProvider.SERVICE_NAME,
                        IPrefPanelProvider.class).size(), pages.getTabCount());
                // Selects every tab in turn, from last to first, and requires each page to be
                // showing once it is selected.
                for (int i = pages.getTabCount() - 1; i >= 0; i--) {
                    pages.setSelectedIndex(i);
                    assertTrue(pages.getComponentAt(i).isShowing());
                }
                // The plug-in page is found by its localized tab title, and its table by type.
                JTable table = find(pages.getComponentAt(pages.indexOfTab(SeeMeResourceGrabber.getText("menu.PlugIn"))),
                        JTable.class);
                // As the asserts read them, column 0 holds the activation check box, column 1 the
                // display name and column 2 the localized run state.
                int snap = row(table, plugIns, "plugins.SnapToGrid");
                int gui = row(table, plugIns, "plugins.Brainstorming2InternalServer");
                assertEquals(SeeMeResourceGrabber.getText("prefs.plugIns.started"), table.getValueAt(snap, 2));
                assertEquals(SeeMeResourceGrabber.getText("prefs.plugIns.stopped"), table.getValueAt(gui, 2));
                assertEquals(Boolean.FALSE, table.getValueAt(gui, 0));
                // These calls only edit the table; nothing is saved until OK is clicked.
                table.setValueAt(true, gui, 0);
                table.setValueAt(false, snap, 0);
                JButton ok = shown.getRootPane().getDefaultButton();
                // Compares with the look and feel's OK label so that the default button really is
                // OK before it is clicked.
                assertEquals(UIManager.getString("OptionPane.okButtonText"), ok.getText());
                ok.doClick();
            });
            // After OK the dialog has been disposed, so it is no longer displayable.
            assertFalse(shown.isDisplayable());
            Set<String> after = settings.getActivatedPlugIns();
            // the internal server needs HttpService, whose implementor Jetty comes with it (neither
            // activated nor running)
            assertTrue(after.contains("plugins.Brainstorming2InternalServer") && after.contains("plugins.Jetty"));
            assertFalse(after.contains("plugins.SnapToGrid"));
            // The deactivation is saved, but grid snapping keeps running in this session.
            assertTrue(plugIns.isPlugInStarted("plugins.SnapToGrid"));
        } finally {
            settings.setActivatedPlugIns(before);
        }
    }

    private static int row(JTable aTable, IPlugInManager aPlugIns, String aId) {
        for (int row = 0; row < aTable.getRowCount(); row++) {
            // Matches on display name because the table lists names, not ids; a missing plug-in
            // ends in the AssertionError below.
            if (aPlugIns.getDescriptor(aId).getDisplayName().equals(aTable.getValueAt(row, 1))) {
                return row;
            }
        }
        throw new AssertionError(aId + " not listed");
    }

    /** The first component of the type, depth first. */
    private static <T> T find(Component aRoot, Class<T> aType) {
        if (aType.isInstance(aRoot)) {
            return aType.cast(aRoot);
        }
        if (aRoot instanceof Container) {
            for (Component c : ((Container) aRoot).getComponents()) {
                T found = find(c, aType);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
