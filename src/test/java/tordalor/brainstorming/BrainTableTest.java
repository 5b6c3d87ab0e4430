package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.stream.Collectors;

import javafx.application.Platform;

import org.junit.BeforeClass;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingSession.SessionState;
import seeme.canvas.MainView;
import seeme.canvas.event.MouseDriver;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.system.SeeMeContext;

import tordalor.brainstorming.action.AddPromptToTopicAction;
import tordalor.brainstorming.action.CloseTopicAction;
import tordalor.brainstorming.util.JSONUtils;

/**
 * The brain table jobs of plug-in Brainstorming2GUI, started by default with Commons and the
 * external server: a table dragged out after the ribbon's create button or put on the selected
 * element, its topic typed in the dialog (none selected as sync target); pause and resume from the
 * ribbon; a prompt added in the inspector; cards dragged off a table's stack; closing a table.
 */
public class BrainTableTest {

    /**
     * The editor is started once and shared by all tests of the class.
     */
    private static SeeMeContext ctx;

    @BeforeClass
    public static void startEditor() {
        ctx = EditorFixture.start();
        for (String id : new String[] { "plugins.Brainstorming2Commons", "plugins.Brainstorming2GUI",
                "plugins.Brainstorming2ExternalServer" }) {
            // The plug-in id is the failure message, naming the one that did not start.
            assertTrue(id, ctx.getPlugInManager().isPlugInStarted(id));
        }
    }

    static SeeMeBrainstormingGUITopic topic(String aText) {
        // This returns the first topic whose text equals aText exactly, or null.
        return Brainstorm.service().getEditorBrainstormingSession().getTopics().stream()
                .filter(t -> aText.equals(t.getData().getText())).findFirst().orElse(null);
    }

    /** The ribbon's create button, pressed on the FX thread; the dialogs it opens are answered. */
    static void create(Object... aAnswers) throws Exception {
        // The answering thread starts before the button, so it is already waiting when a dialog
        // opens. runLater doesn't wait for the button.
        Thread answers = Brainstorm.answer(aAnswers);
        Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().initBrainstormingOnLocation());
        if (aAnswers.length > 0) {
            // With no answers there are no dialogs to wait for, and the thread ends at once.
            answers.join();
        }
        EditorFixture.settle();
    }

    /** Creates a table by dragging out its area; the topic dialog (and what follows) is answered. */
    static void dragTable(double aX1, double aY1, double aX2, double aY2, Object... aAnswers) throws Exception {
        // The button without answers comes first, so the drag that follows draws the table area
        // and opens the topic dialog.
        create();
        Thread answers = Brainstorm.answer(aAnswers);
        EditorFixture.onEdt(() -> MouseDriver.drag(aX1, aY1, aX2, aY2));
        answers.join();
    }

    @Test
    public void createTableByDraggingOrOnTheSelectedElement() throws Exception {
        Model model = EditorFixture.newModel();
        // No sync target is selected, so the table is created with none.
        Brainstorm.gui().getServiceTracker().setSelectedItem(null);
        dragTable(100, 100, 600, 500, "Fest", 0);
        SeeMeBrainstormingGUITopic fest = topic("Fest");
        // Dragging from (100, 100) to (600, 500) gives x 100, y 100, width 500 and height 400.
        assertEquals(new Rectangle2D.Double(100, 100, 500, 400),
                JSONUtils.deserializeBounds(fest.getProperty("seeme.brainstorming.BrainTable.bounds")));
        assertTrue(Brainstorm.service().getBrainstormingLayerManager().getBrainTableLayer().getAllComponents()
                .contains(Brainstorm.service().getBrainTableController(fest.getObjectId()).getBrainTableLayerComponent()));

        // cancelled: the table goes again after the question to close it
        int topics = Brainstorm.service().getEditorBrainstormingSession().getTopics().size();
        // The topic dialog gets no text and button 1. The question that follows gets button 0,
        // which closes the table.
        dragTable(100, 700, 600, 1100, null, 1, null, 0);
        assertEquals(topics, Brainstorm.service().getEditorBrainstormingSession().getTopics().size());

        Element entity = MouseDriver.entity(model, 900, 300);
        EditorFixture.onEdt(() -> model.setSelectedElement(entity));
        create("Musik", 0);
        assertEquals(entity.getUUID(), topic("Musik").getProperty("seeme.brainstorming.Element.UUID"));
        // a second table on the same element is refused with a message
        EditorFixture.onEdt(() -> model.setSelectedElement(entity));
        // A negative index closes the refusal message, and the element still has only one table.
        create(null, -1);
        assertEquals(1, Brainstorm.service().getEditorBrainstormingSession().getTopics().stream()
                .filter(t -> entity.getUUID().equals(t.getProperty("seeme.brainstorming.Element.UUID"))).count());
    }

    /** A left-button event at the document point to the main view's layers, as the mouse gives it. */
    private static void mouse(int aId, double aX, double aY) {
        MainView v = ctx.getMainView();
        // Document coordinates are turned into view pixels through the view's transformation.
        Point p = v.getTransformation().toView(new Point2D.Double(aX, aY));
        // Only press and drag carry the left-button-down mask, as on a real mouse.
        int mask = aId == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK;
        MouseEvent e = new MouseEvent(v, aId, System.currentTimeMillis(), mask, p.x, p.y, 1, false, MouseEvent.BUTTON1);
        // Events go straight to the layer manager on the calling thread, so callers run this on
        // the EDT.
        if (aId == MouseEvent.MOUSE_PRESSED) {
            ctx.getLayerManager().mousePressed(e);
        } else if (aId == MouseEvent.MOUSE_DRAGGED) {
            ctx.getLayerManager().mouseDragged(e);
        } else {
            ctx.getLayerManager().mouseReleased(e);
        }
    }

    /** A click on the head selects the table; its lower right handle then drags out its size. */
    @Test
    public void selectTableByItsHeadAndResizeByAHandle() throws Exception {
        EditorFixture.newModel();
        dragTable(100, 100, 600, 500, "Zelt", 0);
        SeeMeBrainstormingGUITopic topic = topic("Zelt");
        EditorFixture.onEdt(() -> {
            // The point (150, 120) lies in the table's head, just below its top edge at y 100.
            mouse(MouseEvent.MOUSE_PRESSED, 150, 120);
            mouse(MouseEvent.MOUSE_RELEASED, 150, 120);
        });
        assertTrue(topic.isSelected());
        EditorFixture.onEdt(() -> {
            mouse(MouseEvent.MOUSE_PRESSED, 601, 501); // the handle at the corner (600, 500)
            mouse(MouseEvent.MOUSE_DRAGGED, 650, 550);
            mouse(MouseEvent.MOUSE_DRAGGED, 700, 600);
            mouse(MouseEvent.MOUSE_RELEASED, 700, 600);
        });
        // Moving the corner from (600, 500) to (700, 600) grows the width to 600 and the height to
        // 500.
        assertEquals(new Rectangle2D.Double(100, 100, 600, 500),
                Brainstorm.service().getBrainTableController(topic.getObjectId()).getBrainTableLayerComponent().getBounds2D());
    }

    /**
     * Cards on the stack of a table on an element: each drag takes the top card off, where it lies
     * over the head too, and the stack keeps the order of the cards.
     */
    @Test
    public void topCardIsDraggedOffTheStack() throws Exception {
        Model model = EditorFixture.newModel();
        Element entity = MouseDriver.entity(model, 300, 300);
        EditorFixture.onEdt(() -> model.setSelectedElement(entity));
        create("Reisen", 0);
        SeeMeBrainstormingGUITopic topic = topic("Reisen");
        // Six cards go onto the table in this order. The last created lies on top.
        for (String text : new String[] { "Ostsee", "Eifel", "Allgäu", "Bodensee", "Wandern im Harz", "Schwarzwald" }) {
            BrainstormingCard card = new BrainstormingCard();
            card.setId(text);
            card.setTopic(topic.getObjectId());
            card.setCardType("ACTIVITY");
            card.setText(text);
            EditorFixture.onEdt(() -> Brainstorm.service().createCard(card));
        }
        IBrainTableController table = Brainstorm.service().getBrainTableController(topic.getObjectId());
        Rectangle2D tableBounds = table.getBrainTableLayerComponent().getBounds2D();
        // The drag start (350, 280) lies above the entity at y 300, in the table's head.
        assertTrue(table.getBrainTableLayout().isHeaderHit(new Point2D.Double(350, 280)));
        // Each drag takes the current top card, first "Schwarzwald" and then "Wandern im Harz",
        // and leaves it as an element at (850, 780).
        for (String text : new String[] { "Schwarzwald", "Wandern im Harz" }) {
            EditorFixture.onEdt(() -> {
                mouse(MouseEvent.MOUSE_PRESSED, 350, 280);
                mouse(MouseEvent.MOUSE_DRAGGED, 600, 500);
                mouse(MouseEvent.MOUSE_DRAGGED, 850, 780);
                mouse(MouseEvent.MOUSE_RELEASED, 850, 780);
            });
            assertTrue(text, Brainstorm.element(model, text).getBounds().contains(850, 780));
        }
        // Cards not dragged off are not elements of the model.
        assertNull(Brainstorm.element(model, "Bodensee"));
        // Dragging cards off doesn't move or resize the table.
        assertEquals(tableBounds, table.getBrainTableLayerComponent().getBounds2D());
        // five cards are shown at most: the one put back on the stack lies under the others
        assertEquals("[Ostsee, Eifel, Allgäu, Bodensee]", Brainstorm.service().getBrainstormingLayerManager().getCardLayer()
                .getAllComponents().stream().map(c -> ((BrainstormingCard) c.getCard().getData()).getText())
                .collect(Collectors.toList()).toString());
    }

    @Test
    public void pauseResumePromptAndCloseTable() throws Exception {
        EditorFixture.newModel();
        dragTable(100, 100, 600, 500, "Grillen", 0);
        SeeMeBrainstormingGUITopic topic = topic("Grillen");

        // The state button toggles between paused and active, and each press settles before the
        // check.
        Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().getStateButton().fire());
        EditorFixture.settle();
        assertEquals(SessionState.PAUSED, Brainstorm.service().getSessionState());
        Platform.runLater(() -> Brainstorm.gui().getBrainstormingRibbon().getStateButton().fire());
        EditorFixture.settle();
        assertEquals(SessionState.ACTIVE, Brainstorm.service().getSessionState());

        // The answering thread starts before the action, so it is waiting when the prompt dialog
        // opens.
        Thread answer = Brainstorm.answer("Was essen wir?", 0);
        EditorFixture.onEdt(() -> new AddPromptToTopicAction(Brainstorm.service(), topic.getObjectId()).actionPerformed(null));
        answer.join();
        assertEquals("Was essen wir?", topic.getPrompts().get(0).getData().getText());

        // The layer component is kept so its removal can be checked after the controller is gone.
        Object table = Brainstorm.service().getBrainTableController(topic.getObjectId()).getBrainTableLayerComponent();
        answer = Brainstorm.answer(null, 0);
        EditorFixture.onEdt(() -> new CloseTopicAction(Brainstorm.service(), topic.getObjectId()).actionPerformed(null));
        answer.join();
        assertNull(topic("Grillen"));
        assertNull(Brainstorm.service().getBrainTableController(topic.getObjectId()));
        assertFalse(Brainstorm.service().getBrainstormingLayerManager().getBrainTableLayer().getAllComponents().contains(table));
    }
}
