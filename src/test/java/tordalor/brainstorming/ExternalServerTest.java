/*
 * Tests the external server plug-in in two ways. The first test publishes a session to a local
 * stub SOAP server on a free port and lets a participant post a card through the web client, which
 * has to turn up as an element. The second test drives ExternalPollingSyncMessageReceiver by hand
 * against an in-memory sync service that can be switched down. It reads the delay of the next poll
 * through reflection after each run. Both tests put back what they change: the URL setting with a
 * plug-in restart, and the receiver with stop.
 */
package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.xml.ws.WebServiceException;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.SessionUpdatedMessage;
import seeme.brainstorming.service.api.BrainstormingSyncService;
import seeme.gui.SeeMeSettings;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

import stubs.servers.BrainstormingServer;

import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * Plug-in Brainstorming2ExternalServer: the session is published over SOAP to the server of the
 * setting brainstormingUrl (a failed publish can be tried again) and its participants' cards come
 * with the 3 s polling; failed polls wait 6 s and 9 s, an answer brings back 3 s, and the third
 * failure in a row tells the user and stops; changes that could not be sent go with a later poll.
 */
public class ExternalServerTest {

    private static final String ID = "plugins.Brainstorming2ExternalServer";

    /**
     * Shuts the plug-in down and starts it again. It is called after brainstormingUrl has been
     * changed, so the plug-in starts with the new URL.
     */
    private static void restart(SeeMeContext aCtx) throws Exception {
        aCtx.getPlugInManager().shutdownPlugIn(ID);
        aCtx.getPlugInManager().startPlugIn(ID);
    }

    /**
     * Fires the ribbon's key label on the JavaFX thread and returns the modal dialog that
     * publishing shows.
     */
    private static JDialog publish() throws Exception {
        Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().fire());
        return Brainstorm.dialog();
    }

    @Test
    public void publishesToTheServerAndTakesItsCards() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        SeeMeSettings settings = ctx.getSeeMeSettings();
        String url = settings.getBrainstormingUrl();
        // The URL points at a free port before any server listens there, so the first publish
        // below has to fail.
        int port = Brainstorm.freePort();
        String base = "http://localhost:" + port;
        settings.setBrainstormingUrl(base + BrainstormingServer.SOAP_PATH);
        restart(ctx);
        BrainstormingServer server = new BrainstormingServer(port);
        SeeMeBrainstormingSyncServiceDescriptor external = null;
        try {
            Model model = EditorFixture.newModel();
            BrainTableTest.dragTable(100, 100, 900, 700, "Konzert", 0);
            SeeMeBrainstormingGUITopic topic = BrainTableTest.topic("Konzert");
            external = Brainstorm.select("External Brainstorming Server");
            JDialog failed = publish();
            assertEquals(ResourceHelper.getMessage("message.starting.failed"),
                    Brainstorm.find(failed, JOptionPane.class).get(0).getMessage());
            EditorFixture.onEdt(failed::dispose);

            server.start();
            // The server is now running, so publishing again succeeds. Its dialog is closed at
            // once.
            EditorFixture.onEdt(publish()::dispose);
            String key = external.getSyncService().getKey();
            assertNotNull(key);
            // The participant's card is posted as a form with the session key and the topic id.
            // Status 204 means it was accepted.
            assertEquals(204, Brainstorm.post(base + BrainstormingServer.CLIENT_PATH + "/service/card", "key", key, "topic",
                    topic.getObjectId(), "type", "ROLE", "text", "DJ"));
            // The card only comes with a later poll, so waitFor retries until an element named
            // "DJ" exists, for up to 15 s.
            assertEquals("ROLE", Brainstorm.waitFor(() -> Brainstorm.element(model, "DJ")).getType());
        } finally {
            // The sync service is stopped before the server, and then the old URL is restored with
            // a restart, so other tests do not poll this port.
            if (external != null) {
                external.getSyncService().stop(Brainstorm.service());
            }
            server.stop();
            settings.setBrainstormingUrl(url);
            restart(ctx);
        }
    }

    /** Seconds until the receiver's next poll. */
    private static long delay(ExternalPollingSyncMessageReceiver aReceiver) throws Exception {
        // Reads the receiver's private schedule field. The remaining delay is rounded to whole
        // seconds, so 5980 ms gives 6.
        Field schedule = ExternalPollingSyncMessageReceiver.class.getDeclaredField("schedule");
        schedule.setAccessible(true);
        return Math.round(((ScheduledFuture<?>) schedule.get(aReceiver)).getDelay(TimeUnit.MILLISECONDS) / 1000.0);
    }

    @Test
    public void pollingBacksOffAndStopsAfterThreeFailures() throws Exception {
        EditorFixture.start();
        // Arrays hold the flag and the counter, so that the anonymous service and the test can
        // both change them.
        boolean[] down = { true };
        int[] polls = { 0 };
        List<BrainstormingMessage> sent = new ArrayList<>();
        BrainstormingSyncService server = new BrainstormingSyncService() {
            public PublishSessionResult publish(PublishSessionCommand aCommand) {
                PublishSessionResult result = new PublishSessionResult();
                result.setKey("KEY");
                return result;
            }

            // While the service is down, sync fails as well. Otherwise it keeps the messages it
            // gets, so the test can count what was finally sent.
            public SyncResult sync(SyncCommand aCommand) {
                if (down[0]) {
                    throw new WebServiceException("down");
                }
                sent.addAll(aCommand.getMessages());
                return new SyncResult();
            }

            public GetMessagesResult getMessages(GetMessagesCommand aCommand) {
                polls[0]++;
                if (down[0]) {
                    throw new WebServiceException("down");
                }
                return new GetMessagesResult();
            }
        };
        ExternalPollingSyncMessageReceiver receiver = new ExternalPollingSyncMessageReceiver(server, Brainstorm.service());
        try {
            // start already polls once and fails, so the next poll is 6 s away, the wait after one
            // failure.
            assertEquals("KEY", receiver.start());
            assertEquals(6, delay(receiver));
            // The message is queued while the service is down. The run fails again and raises the
            // wait to 9 s.
            receiver.scheduleMessage(new SessionUpdatedMessage());
            receiver.run();
            assertEquals(9, delay(receiver));
            down[0] = false;
            // A successful poll sets the wait back to 3 s and sends the queued message, so exactly
            // 1 message arrives.
            receiver.run();
            assertEquals(3, delay(receiver));
            assertEquals(1, sent.size());

            down[0] = true;
            // Two more failed runs, and the third failure in a row opens a dialog. A negative
            // index tells answer to close that dialog.
            receiver.run();
            receiver.run();
            Thread answer = Brainstorm.answer(null, -1);
            receiver.run();
            answer.join();
            // After the third failure the receiver stops polling, so a further run adds no
            // getMessages call.
            int polled = polls[0];
            receiver.run();
            assertEquals(polled, polls[0]);
        } finally {
            receiver.stop();
        }
    }
}
