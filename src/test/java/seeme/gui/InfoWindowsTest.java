/*
 * Drives the editor's properties, model-info, info and about actions and checks what each window
 * shows. Model info is checked through a log4j appender hung on the Model logger while the actions
 * run, and the properties dialog through its table. The modal info and about dialogs are queued
 * with invokeLater, so this thread stays free to poll for them with shown, which picks the window
 * by searching its components with find, and then to close them. find is package-visible and
 * recursive, walking the component tree depth first.
 */
package seeme.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.StringWriter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.Starter;
import seeme.gui.info.SeeMeInfo;
import seeme.gui.props.PropsDialog;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

/**
 * The properties, model info, info and about windows as their actions open them, each showing
 * what it is for; the test closes each again.
 */
public class InfoWindowsTest {

    @Test
    public void propertiesModelInfoInfoAndAbout() throws Exception {
        // The shared editor context, whose controller runs each action below by its name.
        SeeMeContext ctx = EditorFixture.start();
        Model m = EditorFixture.newModel();
        // The writer collects whatever the Model logger writes while the actions run; the appender
        // is removed before the check so later logging stays out of it.
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getLogger(Model.class).addAppender(appender);
        EditorFixture.onEdt(() -> {
            ViewToolsTest.entity(m, 100, 100);
            ctx.getSeeMeController().currentAction("action.PropertiesMenu", false);
            ctx.getSeeMeController().currentAction("action.ModelInfo", false);
        });
        Logger.getLogger(Model.class).removeAppender(appender);
        // The model-info action is expected to log "Model:" followed by the model's string form.
        assertTrue(log.toString().contains("Model:" + m));

        PropsDialog props = GUIHelper.getPropsDialog();
        assertTrue(props.isShowing());
        // The first table found must hold the model's name in row 0 and its element count in row
        // 3, both in column 1.
        JTable table = find(props, JTable.class);
        assertEquals(m.getName(), table.getValueAt(0, 1));
        assertEquals(m.getAllElements().size(), table.getValueAt(3, 1));
        EditorFixture.onEdt(() -> props.setVisible(false));

        // info and about are modal: they are opened by a later event, and closed here
        SwingUtilities.invokeLater(() -> ctx.getSeeMeController().currentAction("action.InfoHelp", false));
        // Because the action is only queued, the modal dialog can block in its own event loop
        // while this thread waits for a showing SeeMeInfo that holds a text component.
        JDialog info = shown(SeeMeInfo.class, JTextComponent.class);
        String text = find(info, JTextComponent.class).getText();
        assertTrue(text.contains(Starter.getVersion()) && text.contains("plugins.SnapToGrid"));
        EditorFixture.onEdt(info::dispose);

        SwingUtilities.invokeLater(() -> ctx.getSeeMeController().currentAction("action.AboutHelp", false));
        JOptionPane about = find(shown(JDialog.class, JOptionPane.class), JOptionPane.class);
        assertTrue(String.valueOf(about.getMessage()).contains("Version " + Starter.getVersion()));
        // Giving the option pane a value ends its modal dialog; settle lets the close finish
        // before isShowing is checked.
        EditorFixture.onEdt(() -> about.setValue(JOptionPane.OK_OPTION));
        EditorFixture.settle();
        assertTrue(!about.isShowing());
    }

    /** Waits for a showing window of the type that holds a component of the other type. */
    private static <T extends Window> T shown(Class<T> aType, Class<?> aContent) throws InterruptedException {
        // Up to 100 rounds with 100 ms pauses, so roughly ten seconds before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // The content check tells the about dialog, a plain JDialog, apart from any other
                // JDialog that is showing.
                if (aType.isInstance(w) && w.isShowing() && find(w, aContent) != null) {
                    return aType.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError(aType + " not shown");
    }

    /** The first component of the type, depth first. */
    static <T> T find(Component aRoot, Class<T> aType) {
        if (aType.isInstance(aRoot)) {
            return aType.cast(aRoot);
        }
        // A component that is no container yields an empty array, so the recursion ends there; the
        // root is tested before its children, so a matching root wins.
        for (Component c : aRoot instanceof Container ? ((Container) aRoot).getComponents() : new Component[0]) {
            T found = find(c, aType);
            if (found != null) {
                return found;
            }
        }
        // null when nothing in the subtree matches, which keeps shown polling.
        return null;
    }
}
