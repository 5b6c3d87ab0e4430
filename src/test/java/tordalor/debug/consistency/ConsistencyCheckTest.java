/*
 * Tests the consistency check of the Debug plug-in in two ways: through the "Konsistenzprüfung"
 * submenu of the plug-in menu, and by calling each rule class in Settings.RULES directly. An
 * anonymous log4j appender on the Debug logger turns each event into a "LEVEL message" line in a
 * list, which the first test compares after "Go!" and after "Hook!" followed by a drawing step.
 * The second test runs the rules on a model holding every element kind, then on the same model
 * after it is exported to .som and to .cme and opened again. It expects the same single issue each
 * time.
 */
package tordalor.debug.consistency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

import plugins.Debug;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.io.export.DefaultExportOptions;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContext;
import seeme.system.plugin.impl.PlugInManager;

import tordalor.som.io.SOMRoundTripTest;

/**
 * Job of plug-in Debug: "Konsistenzprüfung › Go!" checks the current model against the rules and
 * logs each issue, "Hook!" checks after every change. The rules find nothing amiss in a model of
 * every element kind, drawn or opened from .som and .cme, but the nameless element modifier.
 */
public class ConsistencyCheckTest {

    /**
     * JUnit 4 creates a new instance for each test method, so each test starts the fixture and
     * gets its own empty log list.
     */
    private final SeeMeContext ctx = EditorFixture.start();

    /** Log lines of the Debug plug-in. */
    private final List<String> log = new ArrayList<String>();

    /**
     * Collects lines such as "INFO Prüfung abgeschlossen.", built from the level and the rendered
     * message, which the assertions compare as whole strings.
     */
    private final AppenderSkeleton appender = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent aEvent) {
            log.add(aEvent.getLevel() + " " + aEvent.getRenderedMessage());
        }

        @Override
        public void close() {
        }

        @Override
        public boolean requiresLayout() {
            // append uses only getRenderedMessage, so log4j has to supply no layout.
            return false;
        }
    };

    /**
     * Finds the submenu by its text among the plug-in menu's items and clicks, on the event
     * thread, every item whose text equals aItem. If the submenu is not found, check stays null
     * and the second loop throws a NullPointerException.
     */
    private void click(String aItem) throws Exception {
        JMenu plugIns = ctx.getSeeMeFrame().getMenu(PlugInManager.PLUGIN_MENU);
        JMenu check = null;
        for (int i = 0; i < plugIns.getItemCount(); i++) {
            JMenuItem item = plugIns.getItem(i);
            if (item instanceof JMenu && "Konsistenzprüfung".equals(item.getText())) {
                check = (JMenu) item;
            }
        }
        for (int i = 0; i < check.getItemCount(); i++) {
            if (aItem.equals(check.getItem(i).getText())) {
                EditorFixture.onEdt(check.getItem(i)::doClick);
            }
        }
    }

    /**
     * Creates each rule through its no-argument constructor and records the rule's name plus the
     * type of the first affected element of each issue, e.g. "AttributesDisplaysTCembedded
     * ELEMENTMODIFIER". The order follows Settings.RULES, then each rule's issue order. An issue
     * with no affected elements would throw an ArrayIndexOutOfBoundsException here.
     */
    private List<String> issues(Model aModel) throws Exception {
        List<String> found = new ArrayList<String>();
        for (Class<? extends Rule> rule : Settings.RULES) {
            for (Issue issue : rule.getDeclaredConstructor().newInstance().check(aModel)) {
                found.add(issue.getRule().getName() + " " + issue.getAffectedElements()[0].getType());
            }
        }
        return found;
    }

    /**
     * aFormat serves both as the key of the exporter and as the temp file's suffix. The opened
     * file becomes the current model, which is what is returned once the fixture has settled.
     */
    private Model reopen(Model aModel, String aFormat) throws Exception {
        File f = File.createTempFile("model", "." + aFormat);
        f.deleteOnExit();
        try (OutputStream out = new FileOutputStream(f)) {
            ctx.getExportManager().getExporters().get(aFormat).export(aModel, out, new DefaultExportOptions(), null);
        }
        ctx.getIOController().openUnattended(f.getPath());
        EditorFixture.settle();
        return ctx.getSeeMeProjectManager().getCurrentModel().getModel();
    }

    @Test
    public void goAndHookCheckTheModel() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.drag(80, 80, 320, 260);
        // Attached before the plug-in starts, so its first log lines are caught as well.
        Logger.getLogger(Debug.class).addAppender(appender);
        ctx.getPlugInManager().startPlugIn("plugins.Debug");
        try {
            click("Go!");
            // A model holding one entity gives only the start and completion lines, with no
            // warning between them.
            assertEquals(List.of("INFO Prüfung. (" + m.getName() + ")", "INFO Prüfung abgeschlossen."), log);

            // an element modifier has no name: the rule on displays reports it
            click("Hook!");
            // Cleared so that only lines caused by drawing the modifier are checked.
            log.clear();
            CanvasMouse.tool("action.Modifier");
            CanvasMouse.click(100, 120, false, 1);
            // The start line appears without "Go!" being pressed, so the hook ran the check after
            // the change.
            assertTrue(log.toString(), log.contains("INFO Prüfung. (" + m.getName() + ")"));
            assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("WARN AttributesDisplaysTCembedded: BE hat keinen Namen.")));
        } finally {
            // Detaching the appender and stopping the plug-in here keeps their effects out of
            // later tests even when an assertion fails.
            Logger.getLogger(Debug.class).removeAppender(appender);
            ctx.getPlugInManager().shutdownPlugIn("plugins.Debug");
        }
    }

    @Test
    public void everyElementKindIsConsistentDrawnAndOpened() throws Exception {
        Model m = SOMRoundTripTest.drawEveryKind();
        Relation rel = m.getAllRelations().get(0);
        EditorFixture.onEdt(() -> m.setSelectedElement(rel));
        CanvasMouse.tool("action.EntiOnRel");

        // Exactly one issue is expected, for the nameless element modifier; every other kind
        // passes all rules.
        List<String> expected = List.of("AttributesDisplaysTCembedded ELEMENTMODIFIER");
        assertEquals(expected, issues(m));
        // Equal lists after the round trips mean that reading .som and .cme gives back the same
        // element kinds.
        assertEquals(expected, issues(reopen(m, "som")));
        assertEquals(expected, issues(reopen(m, "cme")));
    }
}
