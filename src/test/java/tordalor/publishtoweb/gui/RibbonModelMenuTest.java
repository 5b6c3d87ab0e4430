package tordalor.publishtoweb.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Hyperlink;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.Test;

import plugins.PublishToWeb;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.settings.SettingsStore;
import stubs.publishtoweb.UploadServer;

/**
 * Job of plug-in PublishToWeb: the current model is uploaded as .som under a title to the web
 * editor server (plug-in setting srvURL, here the stand-in); the reply's link is shown with its QR
 * code; an error reply, a short title are reported in the status line.
 */
public class RibbonModelMenuTest {

    /** Types the title and presses the upload button of a menu built as the plug-in builds it. */
    private static RibbonModelMenu upload(String aTitle) throws Exception {
        // The one-element array hands the menu out of the lambda. The latch only marks that the
        // block on the FX thread ran to its end.
        RibbonModelMenu[] menu = new RibbonModelMenu[1];
        CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            menu[0] = new RibbonModelMenu();
            menu[0].init();
            menu[0].titelTxt.setText(aTitle);
            menu[0].uploadBtn.fire();
            done.countDown();
        });
        // Fails if the FX thread does not run the block within 30 s.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return menu[0];
    }

    private static String text(String aKey) {
        return SeeMeResourceGrabber.getText(PublishToWeb.class, aKey);
    }

    @Test
    public void uploadShowsLinkAndReportsErrors() throws Exception {
        EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(100, 100, false, 1);
        File folder = Files.createTempDirectory("uploads").toFile();
        // Port 0 lets the server pick a free port, which getPort() reads back.
        UploadServer server = new UploadServer(0, folder);
        server.start();
        SettingsStore settings = RibbonModelMenu.getPlugInHost().getPlugInSettings();
        String url = "http://localhost:" + server.getPort() + "/";
        try {
            settings.put("srvURL", url);
            RibbonModelMenu ok = upload("Mein Modell");
            assertTrue(ok.modelLink, ok.modelLink.startsWith(url + "model/"));
            assertEquals(text("ptw.uploaded"), ok.statusLabel.getText());
            assertFalse(ok.visitBtn.isDisabled());
            // The link serves the uploaded .som, which holds the entity's default name.
            String som = new String(new URL(ok.modelLink).openStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(som.contains("<value>Entität</value>"));
            // the dialog with QR code and link; closed again
            CountDownLatch closed = new CountDownLatch(1);
            Platform.runLater(() -> {
                // Copied to an array, because closing a window changes the live window list.
                for (Window w : Window.getWindows().toArray(new Window[0])) {
                    // If this assertion fails, countDown is skipped, so the await below fails the
                    // test.
                    if (w.getScene().lookup(".hyperlink") != null) {
                        assertEquals(ok.modelLink, ((Hyperlink) w.getScene().lookup(".hyperlink")).getText());
                        ((Stage) w).close();
                        closed.countDown();
                    }
                }
            });
            assertTrue("link dialog shown", closed.await(10, TimeUnit.SECONDS));

            // an error reply of the server (no such service)
            settings.put("srvURL", url + "nothere/");
            // A path the server has no service for gives an error reply.
            RibbonModelMenu error = upload("Mein Modell");
            assertNull(error.modelLink);
            assertTrue(error.statusPanel.isVisible());
            assertEquals(text("ptw.conerror"), error.statusLabel.getText());
            assertEquals(Color.RED, error.statusLabel.getTextFill());

            // a title of less than three letters is not uploaded
            settings.put("srvURL", url);
            // An unchanged file count shows that nothing was uploaded for the two-letter title.
            int files = folder.list().length;
            RibbonModelMenu shortTitle = upload("ab");
            assertTrue(shortTitle.statusPanel.isVisible());
            assertEquals(text("ptw.titleerror"), shortTitle.statusLabel.getText());
            assertEquals(files, folder.list().length);
        } finally {
            settings.remove("srvURL");
            server.stop();
        }
    }
}
