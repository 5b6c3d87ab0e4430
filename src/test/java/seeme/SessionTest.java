/*
 * Drives whole editor processes through files and stdin. Each child JVM runs in a temporary
 * directory that also serves as its user.home and preferences root, and writes its merged output
 * to a log named after it; the test polls those logs for marker texts. Commands reach a Child over
 * stdin, each tagged with a running number, and the answer is the rest of the log line that starts
 * with that tag. Restarted editors are found through /proc command lines. After the test, every
 * child and restarted editor is killed and the directory deleted.
 */
package seeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeModel;
import seeme.gui.prefs.IPrefPanelProvider;
import seeme.gui.prefs.PlugInPrefPanel;
import seeme.io.cme.CMEUtils;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * The session, in child editors started as the start command does: a second start hands its file to
 * the running editor and ends; closing the window ends the editor, and the next start with -r opens
 * its models again and starts the plug-ins the settings activate (one missing what it needs shows
 * as crashed); after an editor was killed the next start asks to restore; Restart starts anew with -r.
 */
public class SessionTest {

    /**
     * A Child prints ASKED before each dialog question and READY once Starter.main has returned,
     * so output read up to READY shows whether a question came during start.
     */
    private static final String ASKED = "asked: ";
    private static final String READY = "child editor ready";

    /**
     * Every started process is kept here, so stopChildren can kill them even when an assertion
     * ends the test early.
     */
    private final List<Process> children = new ArrayList<Process>();
    private File dir;
    /**
     * Counter for command tags; the first command is tagged #1.
     */
    private int commands;

    @After
    public void stopChildren() throws Exception {
        children.forEach(Process::destroyForcibly);
        // The editor started by Restart is not in children, so it is found by its command line and
        // killed as well.
        ProcessHandle.allProcesses().filter(this::restarted).forEach(ProcessHandle::destroyForcibly);
        // Gives the killed processes time to end before their directory is deleted.
        Thread.sleep(1000);
        FileUtils.deleteQuietly(dir);
    }

    @Test
    public void secondStartExitRestoreAndRestart() throws Exception {
        dir = Files.createTempDirectory("session").toFile();
        // Both model files are written by the in-process editor of EditorFixture before any child
        // starts.
        File one = model("one.cme");
        File two = model("two.cme");
        Process a = child("a", Child.class.getName(), "-nc", "-ex", one.getPath());
        // No question may appear before a is ready.
        assertFalse(await("a", READY).contains(ASKED));
        // b runs with dir as its working directory, so the relative name two.cme refers to the
        // file there; b must end with exit code 0.
        Process b = child("b", Starter.class.getName(), "-d", "-nc", "two.cme");
        assertTrue(b.waitFor(60, TimeUnit.SECONDS) && b.exitValue() == 0);
        await("a", "Started again with");
        // a must now list two.cme among its open models, by its absolute path.
        assertTrue(command("a", a, "models").contains(two.getPath()));
        // c is killed as soon as its log shows the plug-in search, so it never reaches a clean
        // exit.
        Process c = child("c", Starter.class.getName(), "-d", "-am", "-nc");
        await("c", "Searching for PlugIns");
        c.destroyForcibly();
        // Turning Indication off in a's settings is what d later reports as stopped.
        command("a", a, "deactivate plugins.Indication");
        // close sends WINDOW_CLOSING to a's frame; a must then exit with code 0.
        command("a", a, "close");
        assertTrue(a.waitFor(60, TimeUnit.SECONDS) && a.exitValue() == 0);

        // d starts with -r after a's clean exit, and must come up without a question.
        Process d = child("d", Child.class.getName(), "-nc", "-ex", "-r");
        assertFalse(await("d", READY).contains(ASKED));
        String models = command("d", d, "models");
        assertTrue(models.contains(one.getPath()) && models.contains(two.getPath()));
        // The expected states are read from the resource texts, so the comparison holds in
        // whichever language those texts are in.
        assertEquals("plugins.Indication=" + state("stopped") + ";plugins.QuickSearch=" + state("crashed")
                + ";plugins.SnapToGrid=" + state("started") + ";",
                command("d", d, "plugins plugins.Indication plugins.QuickSearch plugins.SnapToGrid"));
        // Preferences are synced every second, and this wait gives d's settings time to be written
        // before d is killed.
        Thread.sleep(2000); // the settings reach the disk
        d.destroyForcibly().waitFor();

        Process e = child("e", Child.class.getName(), "-nc", "-ex");
        // The Restore question is matched by its resource text; Child answers it with no.
        assertTrue(await("e", READY).contains(ASKED + SeeMeResourceGrabber.getText("action.Restore.text")));
        command("e", e, "restart");
        assertTrue(e.waitFor(60, TimeUnit.SECONDS) && e.exitValue() == 0);
        // A new editor started with -r must now be running, found by its command line.
        assertTrue(ProcessHandle.allProcesses().anyMatch(this::restarted));
    }

    /**
     * Looks up the text the plug-in page shows for a state key, for example prefs.plugIns.crashed.
     */
    private static String state(String aKey) {
        return SeeMeResourceGrabber.getText("prefs.plugIns." + aKey);
    }

    /** A new editor with the switches of the child that restarted it and -r (read from /proc). */
    private boolean restarted(ProcessHandle aProcess) {
        try {
            // /proc/<pid>/cmdline separates arguments with NUL bytes, so each expected argument is
            // matched with its trailing \0, and the line must end with the Starter class followed
            // by -nc, -ex and -r.
            String line = new String(Files.readAllBytes(Paths.get("/proc", "" + aProcess.pid(), "cmdline")),
                    StandardCharsets.UTF_8);
            // dir is null before the test sets it; then no process matches.
            return dir != null && line.contains("-Duser.home=" + dir + "\0")
                    && line.endsWith(Starter.class.getName() + "\0-nc\0-ex\0-r\0");
        } catch (IOException e) {
            // Processes that have ended, or whose cmdline cannot be read, are skipped.
            return false;
        }
    }

    /** An empty model, stored as the test's editor stores it. */
    private File model(String aName) throws Exception {
        File file = new File(dir, aName);
        try (OutputStream out = new FileOutputStream(file)) {
            CMEUtils.writeModel_cmeRaw(out, EditorFixture.newModel());
        }
        return file;
    }

    private Process child(String aName, String... aMainAndArgs) throws Exception {
        // The child uses this test's JVM and class path; prism.order=sw selects JavaFX software
        // rendering, and user.home and the preferences root both point into dir, so all children
        // share one set of settings.
        List<String> command = new ArrayList<String>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Dprism.order=sw",
                "-Duser.home=" + dir, "-Djava.util.prefs.userRoot=" + dir + "/prefs",
                "-Djava.util.prefs.syncInterval=1", "-cp", System.getProperty("java.class.path")));
        command.addAll(Arrays.asList(aMainAndArgs));
        // Standard error goes into the same log, so await also sees stack traces.
        Process p = new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(new File(dir, aName + ".log")).start();
        children.add(p);
        return p;
    }

    /** Waits until the child's output holds the text, and returns the output. */
    private String await(String aName, String aText) throws Exception {
        // 600 tries 200 ms apart give each marker about two minutes.
        for (int i = 0; i < 600; i++) {
            // The whole log is read again on each try, so the returned output also holds
            // everything written before the marker.
            String out = new String(Files.readAllBytes(new File(dir, aName + ".log").toPath()), StandardCharsets.UTF_8);
            if (out.contains(aText)) {
                return out;
            }
            Thread.sleep(200);
        }
        throw new AssertionError(aName + " never wrote " + aText);
    }

    /** Sends the command to the child and returns its answer. */
    private String command(String aName, Process aChild, String aCommand) throws Exception {
        // Pre-increment gives #1, #2 and so on; the space after the tag keeps #1 from matching
        // #10.
        String id = "#" + ++commands;
        aChild.getOutputStream().write((id + " " + aCommand + "\n").getBytes(StandardCharsets.UTF_8));
        aChild.getOutputStream().flush();
        String out = await(aName, id + " ");
        // The answer is the text after the tag and its space, up to the end of that line; for
        // models it is the file names joined by semicolons.
        out = out.substring(out.indexOf(id + " ") + id.length() + 1);
        return out.substring(0, out.indexOf('\n'));
    }

    /**
     * A child editor: starts as Starter does, answers each question with no (and prints it), then
     * runs the test's commands: models, close (the window), restart, plugins / deactivate (the
     * plug-in page).
     */
    public static class Child {

        public static void main(String[] aArgs) throws Exception {
            PrintStream out = System.out;
            // Remembers each option pane, so it is reported and answered once even though the
            // timer sees it every 200 ms.
            Set<JOptionPane> asked = new HashSet<JOptionPane>();
            // A Swing Timer fires on the Swing thread, so it can read and answer dialogs; it is
            // started before Starter.main so that questions during start are caught too.
            new Timer(200, event -> {
                for (Window w : Window.getWindows()) {
                    // Takes the first component of a showing dialog's content pane; only a
                    // JOptionPane there counts as a question.
                    Object c = w instanceof JDialog && w.isShowing() ? ((JDialog) w).getContentPane().getComponent(0) : null;
                    if (c instanceof JOptionPane && asked.add((JOptionPane) c)) {
                        Object question = ((JOptionPane) c).getMessage();
                        // A message given as an array is reported by its first entry.
                        out.println(ASKED + (question instanceof Object[] ? ((Object[]) question)[0] : question));
                        ((JOptionPane) c).setValue(JOptionPane.NO_OPTION);
                    }
                }
            }).start();
            Starter.main(aArgs);
            out.println(READY);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Reads until stdin closes; each line is split on single spaces into tag, command word
            // and arguments.
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] c = line.split(" ");
                // Each command runs on the Swing thread, and its tagged answer is printed before
                // the next line is read.
                SwingUtilities.invokeAndWait(() -> out.println(c[0] + " " + run(c)));
            }
        }

        private static String run(String[] aCommand) {
            SeeMeContext ctx = SeeMeContextFactory.getContext();
            switch (aCommand[1]) {
                case "models":
                    return ctx.getSeeMeProjectManager().getOpenModels().stream().map(SeeMeModel::getAbsoluteFilename)
                            .collect(Collectors.joining(";"));
                case "close":
                    ctx.getSeeMeFrame().dispatchEvent(new WindowEvent(ctx.getSeeMeFrame(), WindowEvent.WINDOW_CLOSING));
                    return "";
                case "restart":
                    ctx.getSeeMeController().currentAction("action.Restart", false);
                    return "";
                // Any other word, such as plugins or deactivate, is handled on the plug-in
                // preference page.
                default:
                    // Takes the first created preference panel that is a PlugInPrefPanel; get()
                    // throws if there is none.
                    PlugInPrefPanel page = (PlugInPrefPanel) ctx.getServiceManager().getServices(IPrefPanelProvider.SERVICE_NAME,
                            IPrefPanelProvider.class).stream().map(IPrefPanelProvider::createPrefPanel)
                            .filter(PlugInPrefPanel.class::isInstance).findFirst().get();
                    page.initPrefPanel();
                    JTable table = (JTable) ((JScrollPane) page.getComponent(0)).getViewport().getView();
                    StringBuilder rows = new StringBuilder();
                    // Arguments from index 2 on are plug-in IDs, each matched to table rows by its
                    // display name in column 1.
                    for (int i = 2; i < aCommand.length; i++) {
                        for (int row = 0; row < table.getRowCount(); row++) {
                            if (ctx.getPlugInManager().getDescriptor(aCommand[i]).getDisplayName().equals(table.getValueAt(row, 1))) {
                                // deactivate clears column 0; plugins writes back the row's own
                                // value, leaving it unchanged.
                                table.setValueAt("deactivate".equals(aCommand[1]) ? false : table.getValueAt(row, 0), row, 0);
                                // Column 2 is reported as the state, as in
                                // plugins.Indication=<text>; for each matched row.
                                rows.append(aCommand[i]).append('=').append(table.getValueAt(row, 2)).append(';');
                            }
                        }
                    }
                    // The page is saved for both commands, so plugins also writes settings.
                    page.saveSettings();
                    return rows.toString();
            }
        }
    }
}
