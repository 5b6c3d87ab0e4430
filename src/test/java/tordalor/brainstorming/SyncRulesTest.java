/*
 * Checks how the brainstorming sync turns outside messages into model changes, and how publishing
 * reports its outcome. The first test feeds messages straight to the service's external handler. A
 * created card must become an element of the card's type, and the card and element must point at
 * each other. Update messages with comment text create one hidden comment and then edit that same
 * comment, while a topic message is refused with UnsupportedOperationException. The second test
 * registers a stub sync service whose key the test controls, then goes through the publish dialog
 * with no target, with no key and with a key.
 */
package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.UUID;

import javafx.application.Platform;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.message.CardCreatedMessage;
import seeme.brainstorming.message.CardUpdatedMessage;
import seeme.brainstorming.message.TopicCreatedMessage;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.help.ExternalLink;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.service.IServiceManager;

import tordalor.brainstorming.sync.DefaultSeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.sync.ExternalMessageHandler;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncService;
import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * Rules of the sync: cards that participants create become elements of the card's type on the
 * table, a comment on a card becomes a hidden comment of its element (a later one changes its
 * text), other messages are refused; publishing asks for a target, tells when no key came back, and
 * shows the key with the participants' link.
 */
public class SyncRulesTest {

    @Test
    public void cardMessagesBecomeElementsAndHiddenComments() throws Exception {
        Model model = EditorFixture.newModel();
        BrainTableTest.dragTable(100, 100, 900, 700, "Ideen", 0);
        SeeMeBrainstormingGUITopic topic = BrainTableTest.topic("Ideen");
        ExternalMessageHandler handler = Brainstorm.service().getExternalMessageHandler();
        BrainstormingCard card = new BrainstormingCard();
        card.setId(UUID.randomUUID().toString());
        card.setTopic(topic.getObjectId());
        card.setCardType("ROLE");
        card.setText("DJ");
        CardCreatedMessage created = new CardCreatedMessage();
        // The message carries its own copy of the card, so later edits to the card here only reach
        // the handler through new messages.
        created.setCard(BrainstormingUtils.copy(card));
        handler.handle(created);
        // Lets queued editor work finish before the element is looked up by its text.
        EditorFixture.settle();
        Element dj = Brainstorm.element(model, "DJ");
        assertEquals("ROLE", dj.getType());
        SeeMeBrainstormingCard known = topic.getCard(card.getId());
        // The card records the element's UUID, and the service maps the element back to the card;
        // both directions are checked.
        assertEquals(dj.getUUID(), known.getProperty("seeme.brainstorming.Element.UUID"));
        assertEquals(card.getId(), Brainstorm.service().getCardForElement(dj).getObjectId());

        // An update whose card has no comment text must not create a comment.
        handler.handle(updated(card));
        assertFalse(known.hasProperty("seeme.brainstorming.Comment.UUID"));
        card.setCommentText("Mit Vinyl");
        handler.handle(updated(card));
        CommentContainer comment = (CommentContainer) (Object) model.getIdentifiable(known.getProperty("seeme.brainstorming.Comment.UUID"));
        assertEquals("Mit Vinyl", comment.getText());
        // A comment coming from a participant is added as hidden.
        assertFalse(comment.isVisible());
        card.setCommentText("Lieber eine Band");
        handler.handle(updated(card));
        // The same object is returned for the comment property, so a second text edits the
        // existing comment instead of adding another.
        assertSame(comment, model.getIdentifiable(known.getProperty("seeme.brainstorming.Comment.UUID")));
        assertEquals("Lieber eine Band", comment.getText());

        try {
            handler.handle(new TopicCreatedMessage());
            fail("a topic message from outside is not taken");
        } catch (UnsupportedOperationException e) {
            // refused
        }
    }

    /**
     * Wraps a copy of the card in its current state, so each update reflects the fields set just
     * before it.
     */
    private static CardUpdatedMessage updated(BrainstormingCard aCard) {
        CardUpdatedMessage message = new CardUpdatedMessage();
        message.setCard(BrainstormingUtils.copy(aCard));
        return message;
    }

    /** Presses the ribbon's publish button on the FX thread and returns the dialog it shows. */
    private static JDialog publish() throws Exception {
        // The key label is a JavaFX control, so it is fired on the FX thread; the dialog it leads
        // to is a Swing dialog, which Brainstorm.dialog waits for.
        Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().fire());
        return Brainstorm.dialog();
    }

    /**
     * Returns the option pane's message, then disposes the dialog on the EDT and settles so the
     * next publish starts with no dialog open.
     */
    private static Object close(JDialog aDialog) throws Exception {
        Object message = Brainstorm.find(aDialog, JOptionPane.class).get(0).getMessage();
        EditorFixture.onEdt(aDialog::dispose);
        EditorFixture.settle();
        return message;
    }

    @Test
    public void publishAsksForATargetAndShowsTheKey() throws Exception {
        EditorFixture.newModel();
        BrainTableTest.dragTable(100, 100, 600, 500, "Thema", 0);
        // A one-element array lets the stub's getKey see the key the test sets later, since a
        // lambda or anonymous class can only capture effectively final locals.
        String[] key = { null };
        // start and stop do nothing, so getKey alone decides whether publishing counts as
        // successful.
        SeeMeBrainstormingSyncService sync = new SeeMeBrainstormingSyncService() {
            public void start(SeeMeBrainstormingService aService) {
            }

            public void stop(SeeMeBrainstormingService aService) {
            }

            public String getKey() {
                return key[0];
            }
        };
        SeeMeBrainstormingSyncServiceDescriptor target = new DefaultSeeMeBrainstormingSyncServiceDescriptor("test", "Test", sync);
        IServiceManager services = EditorFixture.start().getServiceManager();
        // Registering the descriptor as a service is what makes it show up in the ribbon's target
        // chooser under its label "Test".
        services.registerService(SeeMeBrainstormingSyncServiceDescriptor.class.getName(), target, null);
        try {
            String label = Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().getText();
            // With no target selected, publishing must stop at the "no target" message.
            Brainstorm.gui().getServiceTracker().setSelectedItem(null);
            assertEquals(ResourceHelper.getMessage("no.publish.target.selected"), close(publish()));
            Brainstorm.select("Test");
            // With the key still null, publishing reports that starting failed and leaves the
            // label unchanged.
            assertEquals(ResourceHelper.getMessage("message.starting.failed"), close(publish()));
            assertEquals(label, Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().getText());

            key[0] = "K3Y";
            JDialog dialog = publish();
            assertEquals("K3Y", Brainstorm.find(dialog, JTextField.class).get(0).getText());
            String link = Brainstorm.find(dialog, ExternalLink.class).get(0).getText();
            // The link is the browser URL from the settings with "?key=" and the key appended, for
            // example "…?key=K3Y".
            assertEquals(EditorFixture.start().getSeeMeSettings().getBrainstormingUrlForBrowser() + "?key=K3Y", link);
            close(dialog);
            assertTrue(Brainstorm.gui().getBrainstormingRibbon().getKeyLabel().getText().endsWith("K3Y"));
        } finally {
            // Unregistering keeps the stub target out of later tests that share the editor.
            services.unregisterService(SeeMeBrainstormingSyncServiceDescriptor.class.getName(), target);
        }
    }
}
