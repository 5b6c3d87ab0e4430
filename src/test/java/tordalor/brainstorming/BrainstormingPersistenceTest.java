/*
 * Saves a model with two brain tables, a prompt and a card to a temporary file, then closes it and
 * opens it again. One table is dragged out freely and the other is put on a selected entity. After
 * reopening, the test checks that the topic id, the stored bounds, the prompt text and the card's
 * element all come back. It builds the tables with BrainTableTest's dragTable, create and topic
 * helpers, and uses Brainstorm to reach the service and to answer the close dialog on a background
 * thread. Editor steps run on the event dispatch thread through EditorFixture.onEdt.
 */
package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.brainstorming.BrainstormingCard;
import seeme.canvas.InPlaceEditor;
import seeme.canvas.event.MouseDriver;
import seeme.commons.io.SeeMeURL;
import seeme.gui.SeeMeModel;
import seeme.io.file.FileSystemRepository;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

import tordalor.brainstorming.action.CloseTopicAction;

/**
 * Brain tables with their prompts and cards are saved with the model (extension
 * BRAINSTORMINGS-2.0) and come back when it is opened: the table once on the canvas, each card
 * with its element. Closing a table with cards leaves its topic as free text to edit.
 */
public class BrainstormingPersistenceTest {

    /**
     * Triggers the named editor action on the event dispatch thread, then calls
     * EditorFixture.settle before returning, so the next assertion sees the action's effects.
     */
    private static void act(SeeMeContext aCtx, String aAction) throws Exception {
        EditorFixture.onEdt(() -> aCtx.getSeeMeController().currentAction(aAction, false));
        EditorFixture.settle();
    }

    @Test
    public void tablesPromptsAndCardsSurviveSaveAndOpen() throws Exception {
        SeeMeContext ctx = EditorFixture.start();
        // The temporary file ends in .cme and is removed when the JVM exits.
        File file = File.createTempFile("brainstorming", ".cme");
        file.deleteOnExit();
        SeeMeURL url = SeeMeURL.newInstance(file.getAbsolutePath(), FileSystemRepository.ID, file);
        Model model = EditorFixture.newModel();
        // The topic dialog is answered with "Sommerfest" and button 0. No element is selected
        // here, so the table gets the dragged area, 600 by 500.
        BrainTableTest.dragTable(100, 100, 700, 600, "Sommerfest", 0);
        Element entity = MouseDriver.entity(model, 900, 300);
        // With the entity selected, create puts the "Konzert" table on that element rather than
        // asking for an area.
        EditorFixture.onEdt(() -> model.setSelectedElement(entity));
        BrainTableTest.create("Konzert", 0);
        // The bounds are taken before saving so they can be compared with the reloaded ones
        // further down.
        String konzert = BrainTableTest.topic("Konzert").getProperty("seeme.brainstorming.BrainTable.bounds");
        SeeMeBrainstormingGUITopic topic = BrainTableTest.topic("Sommerfest");
        String bounds = topic.getProperty("seeme.brainstorming.BrainTable.bounds");
        BrainstormingCard card = new BrainstormingCard();
        card.setId("card-1");
        card.setTopic(topic.getObjectId());
        card.setCardType("ACTIVITY");
        card.setText("Grillen");
        EditorFixture.onEdt(() -> {
            Brainstorm.service().createPrompt(topic.getObjectId(), "Was essen wir?");
            Brainstorm.service().createCard(card);
        });

        // The model gets the temp file's URL, so action.SaveNow writes to that file.
        ctx.getSeeMeProjectManager().getCurrentModel().setSeeMeURL(url);
        act(ctx, "action.SaveNow");
        act(ctx, "action.Close");
        // Once the model is closed its topics are gone from the session, so everything found later
        // comes from the file.
        assertNull(BrainTableTest.topic("Sommerfest"));
        EditorFixture.onEdt(() -> ctx.getIOController().openModel(url));
        EditorFixture.settle();
        SeeMeModel opened = ctx.getSeeMeProjectManager().getCurrentModel();
        assertEquals(file.getName(), opened.getName());

        SeeMeBrainstormingGUITopic loaded = BrainTableTest.topic("Sommerfest");
        // The topic keeps its object id across saving and loading, so the reloaded one is the same
        // topic and not a new one.
        assertEquals(topic.getObjectId(), loaded.getObjectId());
        assertEquals(bounds, loaded.getProperty("seeme.brainstorming.BrainTable.bounds"));
        assertEquals("Was essen wir?", loaded.getPrompts().get(0).getData().getText());
        SeeMeBrainstormingCard loadedCard = loaded.getCards().get(0);
        // The card's element is found by the element UUID that is stored as a property of the
        // card.
        Element element = (Element) (Object) opened.getModel()
                .getIdentifiable(loadedCard.getProperty("seeme.brainstorming.Element.UUID"));
        assertEquals("Grillen", element.getNameString());
        assertEquals("ACTIVITY", element.getType());
        // The service maps the loaded element back to the same card, so the link works in both
        // directions.
        assertEquals(loadedCard.getObjectId(), Brainstorm.service().getCardForElement(element).getObjectId());
        // the table that stood on an entity comes back where it was; the entity stays shown
        assertEquals(konzert, BrainTableTest.topic("Konzert").getProperty("seeme.brainstorming.BrainTable.bounds"));
        assertTrue(((Element) (Object) opened.getModel().getIdentifiable(entity.getUUID())).isVisible());

        // the table is on the canvas once; closing it takes it away and leaves its topic as free text
        List<?> tables = Brainstorm.service().getBrainstormingLayerManager().getBrainTableLayer()
                .getAllComponents();
        Object table = Brainstorm.service().getBrainTableController(loaded.getObjectId())
                .getBrainTableLayerComponent();
        // Loading must add the table to the brain table layer exactly once. A count of 2 would
        // mean it was added twice.
        assertEquals(1, Collections.frequency(tables, table));
        // The confirmation to close the table is answered with button 0 and no text.
        Thread answer = Brainstorm.answer(null, 0);
        EditorFixture.onEdt(() -> new CloseTopicAction(Brainstorm.service(), loaded.getObjectId()).actionPerformed(null));
        answer.join();
        assertFalse(tables.contains(table));
        // Closing a table that has cards leaves its topic in the in-place editor. The text is
        // checked there, and then the edit is finished.
        EditorFixture.onEdt(() -> {
            assertEquals("Sommerfest", InPlaceEditor.getCurrentIPE().getTextContainer().getText());
            InPlaceEditor.getCurrentIPE().finishEditing();
        });
    }
}
