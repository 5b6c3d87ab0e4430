package tordalor.brainstorming;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.CookieManager;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import seeme.EditorFixture;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.ctx.GenericContextFactory;

import tordalor.brainstorming.ctx.Brainstorming2GUIContext;
import tordalor.brainstorming.impl.SeeMeBrainstormingGUIService;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;

/**
 * Drives the brainstorming plug-ins in tests: their context, their modal dialogs, and the
 * participants' web client as a browser does (session cookie, redirects, form posts).
 */
final class Brainstorm {

    /**
     * One shared client stands in for the participant's browser. Its CookieManager keeps the
     * session cookie across calls, and it follows redirects.
     */
    private static final HttpClient BROWSER = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    private Brainstorm() {
    }

    static Brainstorming2GUIContext gui() {
        return (Brainstorming2GUIContext) GenericContextFactory.getContext(Brainstorming2GUIContext.class);
    }

    static SeeMeBrainstormingGUIService service() {
        return (SeeMeBrainstormingGUIService) gui().getBrainstormingService();
    }

    /** Selects the sync target of that name in the inspector. */
    static SeeMeBrainstormingSyncServiceDescriptor select(String aName) {
        // The search goes through the tracker's entries by name and stops at the first match. No
        // match fails the test.
        SyncServiceTracker tracker = gui().getServiceTracker();
        for (int i = 0; i < tracker.getSize(); i++) {
            if (tracker.getElementAt(i).getName().equals(aName)) {
                tracker.setSelectedItem(tracker.getElementAt(i));
                return tracker.getElementAt(i);
            }
        }
        throw new AssertionError("no sync target " + aName);
    }

    /**
     * Answers the next modal dialogs in turn in the background, each with a text and a button
     * index: types the text into the dialog's first text field (unless null) and presses its
     * button of that index, or closes the dialog for a negative index.
     */
    static Thread answer(Object... aTextsAndButtons) {
        // Modal dialogs hold up the code that opens them, so the answers come from a thread of
        // their own. Texts sit at even and buttons at odd indices. A failure ends this thread with
        // an IllegalStateException, and join does not pass it on.
        Thread thread = new Thread(() -> {
            try {
                for (int i = 0; i < aTextsAndButtons.length; i += 2) {
                    String text = (String) aTextsAndButtons[i];
                    int button = (Integer) aTextsAndButtons[i + 1];
                    // dialog() polls on this thread, not on the EDT.
                    JDialog dialog = dialog();
                    EditorFixture.onEdt(() -> {
                        if (text != null) {
                            // The text goes into the first text component found depth-first.
                            find(dialog, JTextComponent.class).get(0).setText(text);
                        }
                        if (button < 0) {
                            dialog.dispose();
                        } else {
                            // The button index counts AbstractButtons in depth-first order, a
                            // parent before its children.
                            find(dialog, AbstractButton.class).get(button).doClick();
                        }
                    });
                    // Waiting for the dialog to close keeps dialog() from returning the same one
                    // for the next answer.
                    waitFor(() -> !dialog.isShowing());
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        thread.start();
        return thread;
    }

    /** Waits for a modal dialog to show and returns the newest one showing. */
    static JDialog dialog() throws InterruptedException {
        return waitFor(() -> {
            JDialog shown = null;
            for (Window w : Window.getWindows()) {
                // This keeps the last showing modal dialog in the order of Window.getWindows().
                shown = w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal() ? (JDialog) w : shown;
            }
            return shown;
        });
    }

    /**
     * The search is depth-first over all nested containers, each component before its own
     * children.
     */
    static <T> List<T> find(Container aParent, Class<T> aType) {
        List<T> found = new ArrayList<>();
        for (Component c : aParent.getComponents()) {
            if (aType.isInstance(c)) {
                found.add(aType.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, aType));
            }
        }
        return found;
    }

    /** Waits up to 15 s for a value that is neither null nor false. */
    static <T> T waitFor(Supplier<T> aValue) throws InterruptedException {
        // This makes 300 tries with 50 ms between them, about 15 s.
        for (int i = 0; i < 300; i++) {
            T value = aValue.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("waited in vain");
    }

    /** The element of the model with that name, or null. */
    static Element element(Model aModel, String aName) {
        return aModel.getAllElements().stream().filter(e -> aName.equals(e.getNameString())).findFirst().orElse(null);
    }

    static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed again, so only the number
        // is returned.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** GET as the participant's browser; returns the page. */
    static String get(String aUrl) throws Exception {
        return BROWSER.send(HttpRequest.newBuilder(URI.create(aUrl)).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Posts the form (names and values in turn) as the web client's script does; returns the status. */
    static int post(String aUrl, String... aForm) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < aForm.length; i += 2) {
            // Only the values are URL-encoded, the names are not. For example ("a", "1", "b", "x
            // y") gives "a=1&b=x+y".
            form.append(i == 0 ? "" : "&").append(aForm[i]).append('=')
                    .append(URLEncoder.encode(aForm[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest request = HttpRequest.newBuilder(URI.create(aUrl))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form.toString())).build();
        // The body is discarded and only the status code is returned.
        return BROWSER.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
    }
}
