package seeme;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.SwingUtilities;

import seeme.gui.SeeMeModel;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

/**
 * Starts the editor once per test run, as its start command does (Starter.main with -d -am -nc),
 * and gives tests its context and a fresh model.
 */
public final class EditorFixture {

    /**
     * The context is shared by every test in the JVM; the editor starts at most once and is never
     * stopped.
     */
    private static SeeMeContext context;

    private EditorFixture() {
    }

    /**
     * @return the context of the running editor, started on first call
     */
    public static synchronized SeeMeContext start() {
        if (context == null) {
            Starter.main(new String[] { "-d", "-am", "-nc" });
            // The context can be read only once Starter.main has built it.
            context = SeeMeContextFactory.getContext();
        }
        return context;
    }

    /**
     * Opens a new empty model, as action.New does, and makes it the current one.
     */
    public static Model newModel() throws Exception {
        start();
        SeeMeModel before = context.getSeeMeProjectManager().getCurrentModel();
        onEdt(() -> context.getSeeMeController().currentAction("action.New", false));
        // action.New creates the model later on the Swing thread (after 500 ms from the file tab)
        for (int i = 0; i < 100 && context.getSeeMeProjectManager().getCurrentModel() == before; i++) {
            // The loop polls up to 100 times at 20 ms plus a settle each time, so at least 2 s.
            // Once it runs out, the model returned may still be the one from before.
            Thread.sleep(20);
            settle();
        }
        // the Swing thread may still be telling the listeners about the new current model
        settle();
        return context.getSeeMeProjectManager().getCurrentModel().getModel();
    }

    /** Runs the code on the Swing thread and waits for it. */
    public static void onEdt(Runnable aCode) throws Exception {
        SwingUtilities.invokeAndWait(aCode);
    }

    /** Waits until the Swing and JavaFX threads have done what was queued so far. */
    public static void settle() throws Exception {
        // Swing goes first so that work it hands to JavaFX is queued. The latch then waits up to
        // 10 s, and its result is ignored. Swing goes last to take what JavaFX posted back.
        SwingUtilities.invokeAndWait(() -> { });
        CountDownLatch latch = new CountDownLatch(1);
        Platform.runLater(latch::countDown);
        latch.await(10, TimeUnit.SECONDS);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
