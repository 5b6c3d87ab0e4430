/*
 * Runs the internal brainstorming server end to end, talking to it over HTTP as a participant
 * would. The test writes a free port into Jetty's settings node, then starts HttpService, Jetty
 * and the internal server plug-in. It drags a table topic, selects the internal target and
 * publishes by firing the ribbon's key label. A posted card must become an element of its type,
 * and a comment posted after one is requested must become a model text. The finally block stops
 * the sync, resets the session state, shuts down both plug-ins and removes the port setting.
 */
package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javafx.application.Platform;

import javax.swing.JButton;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.brainstorming.BrainstormingSession.SessionState;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.impl.PlugInManager;
import seeme.system.settings.SettingsStore;

import tordalor.brainstorming.action.RequestCommentAction;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;

/**
 * Plug-in Brainstorming2InternalServer, started by the user with HttpService and Jetty: the session
 * published to the in-JVM server is open to participants at /brainstorming with its key; a card
 * they add becomes an element, and when a comment on it is requested, their comment comes back to it.
 */
public class InternalServerTest {

    @Test
    public void participantsCardsAndCommentsReachTheModel() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        IPlugInManager plugIns = ctx.getPlugInManager();
        // The port is written into the plug-in's settings node before Jetty is started, so the
        // value is already there when Jetty starts.
        int port = Brainstorm.freePort();
        SettingsStore jetty = ctx.getSeeMeSettings().getBasePrefs().node(PlugInManager.NODE_PLUGINS).node("plugins.Jetty");
        jetty.putInt("port", port);
        // HttpService may already be running from an earlier test in the same editor, so it is
        // started only when it is not.
        if (!plugIns.isPlugInStarted("plugins.HttpService")) {
            plugIns.startPlugIn("plugins.HttpService");
        }
        plugIns.startPlugIn("plugins.Jetty");
        plugIns.startPlugIn("plugins.Brainstorming2InternalServer");
        SeeMeBrainstormingSyncServiceDescriptor internal = null;
        try {
            Model model = EditorFixture.newModel();
            BrainTableTest.dragTable(100, 100, 900, 700, "Kirmes", 0);
            SeeMeBrainstormingGUITopic topic = BrainTableTest.topic("Kirmes");
            internal = Brainstorm.select("Internal Brainstorming Server");
            // the key, then the key with QR code and link
            Thread answers = Brainstorm.answer(null, -1, null, -1);
            Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().fire());
            answers.join();
            String key = internal.getSyncService().getKey();
            String client = "http://localhost:" + port + "/brainstorming";
            // The participant page, opened with the key, shows the topic's title as a heading.
            assertTrue(Brainstorm.get(client + "?key=" + key).contains("<h2>Kirmes</h2>"));
            // The topic's object id ties the posted card to the table just dragged, and the type
            // decides the element's type; the server answers 204 with no body.
            assertEquals(204, Brainstorm.post(client + "/service/card", "key", key, "topic", topic.getObjectId(), "type",
                    "ACTIVITY", "text", "Grillen"));
            // The element appears asynchronously, so it is polled for rather than looked up once.
            Element grillen = Brainstorm.waitFor(() -> Brainstorm.element(model, "Grillen"));
            assertEquals("ACTIVITY", grillen.getType());

            // The request button is only expected to be enabled with the session in REVIEW and the
            // card's element selected, and both are Swing state, so they are set on the EDT.
            EditorFixture.onEdt(() -> {
                Brainstorm.gui().getBrainstormingInspector().getBody().getStateComboBox().setSelectedItem(SessionState.REVIEW);
                model.setSelectedElement(grillen);
            });
            // The button is found by the type of its action rather than by its label.
            JButton request = Brainstorm.find(Brainstorm.gui().getBrainstormingInspector().getBody(), JButton.class).stream()
                    .filter(b -> b.getAction() instanceof RequestCommentAction).findFirst().get();
            assertTrue(request.isEnabled());
            EditorFixture.onEdt(request::doClick);
            String cardId = Brainstorm.service().getCardForElement(grillen).getObjectId();
            // The request has reached participants once their page lists the card's id as a form
            // value; until then a posted comment could arrive too early.
            Brainstorm.waitFor(() -> page(client).contains("value=\"" + cardId + "\""));
            assertEquals(204, Brainstorm.post(client + "/service/comment", "key", key, "card", cardId, "text", "Am See"));
            SeeMeBrainstormingCard card = topic.getCard(cardId);
            // The card's comment property holds the UUID of the model text that the comment
            // became.
            String comment = Brainstorm.waitFor(() -> card.getProperty("seeme.brainstorming.Comment.UUID"));
            assertEquals("Am See", ((TextContainer) (Object) model.getIdentifiable(comment)).getText());
        } finally {
            // The sync is stopped only if publishing got as far as a key.
            if (internal != null && internal.getSyncService().getKey() != null) {
                internal.getSyncService().stop(Brainstorm.service());
            }
            // The test moved the shared session to REVIEW, so it is reset to ACTIVE for later
            // tests.
            Brainstorm.service().setSessionState(SessionState.ACTIVE);
            plugIns.shutdownPlugIn("plugins.Brainstorming2InternalServer");
            plugIns.shutdownPlugIn("plugins.Jetty");
            jetty.remove("port");
        }
    }

    /**
     * Wraps any exception as unchecked so the fetch can sit inside the waitFor lambda.
     */
    private static String page(String aUrl) {
        try {
            return Brainstorm.get(aUrl);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
