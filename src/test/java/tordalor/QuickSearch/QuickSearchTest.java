/*
 * Drives the QuickSearch plug-in in two ways. The first test works as a user does: it draws and
 * names entities with the canvas mouse helpers, opens the search popover with Ctrl+F on the main
 * view, and presses the popover's buttons on the JavaFX thread. The second test calls the search
 * wizard directly. The popover's HBox is kept in a field, and its children are reached by
 * position: the text field at 0, buttons at 1, 2 and 4, and the label at 3. Swing work runs
 * through EditorFixture.onEdt and JavaFX work through fx, and each result is read from the
 * feedback layer.
 */
package tordalor.QuickSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.Test;

import plugins.QuickSearch;
import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.canvas.layer.LayerComponent;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.CreateAttributeMessage;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContext;

/**
 * QuickSearch: Ctrl+F opens the search popover; Enter searches the model (case-insensitive, in
 * names, comments and free texts), the arrows step through the hits with wrap-around, each hit
 * highlighted on the feedback layer, cancel ends it all.
 */
public class QuickSearchTest {

    private final SeeMeContext ctx = EditorFixture.start();
    /**
     * Set inside fx from the showing popover; it stays null until Ctrl+F has opened the popover.
     */
    private HBox bar;

    @Test
    public void searchStepAndCancel() throws Exception {
        Model m = EditorFixture.newModel();
        // Two of the three names contain "apfel" in some case, and with the comment below the
        // search finds three hits.
        Element a = entity(100, 100, "Apfelbaum");
        entity(400, 100, "Birne");
        Element c = entity(100, 400, "ein APFEL");
        // The comment is placed with the comment tool and typed in; type returns whether the text
        // was taken.
        CanvasMouse.tool("action.Comment");
        CanvasMouse.click(700, 500, false, 1);
        assertTrue(CanvasMouse.type("Apfelkuchen"));
        CanvasMouse.tool("action.Select");

        // The shortcut is sent as a key release with the Ctrl mask, and settle gives the popover
        // time to show before it is looked up.
        EditorFixture.onEdt(() -> ctx.getMainView().dispatchEvent(new KeyEvent(ctx.getMainView(), KeyEvent.KEY_RELEASED,
                System.currentTimeMillis(), InputEvent.CTRL_MASK, KeyEvent.VK_F, 'f')));
        EditorFixture.settle();
        fx(() -> {
            // If more than one popover window is showing, the last one found wins.
            for (Window w : Window.getWindows()) {
                bar = w instanceof PopOver && w.isShowing() ? (HBox) ((PopOver) w).getContentNode() : bar;
            }
        });
        TextField text = (TextField) bar.getChildren().get(0);
        fx(() -> {
            text.setText("apfel");
            // Enter in the text field starts the search, and the label then shows
            // "(current|count)".
            Event.fireEvent(text, new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "",
                    KeyCode.ENTER, false, false, false, false));
        });
        assertEquals("(1|3)", label());
        // The first hit is the first entity, so the highlight starts at that entity's left edge.
        assertEquals(a.getBounds().getBounds().getX(), shown().getX(), 0);

        // The hits run Apfelbaum, ein APFEL, then the comment. Two nexts reach 3 and a third wraps
        // to 1; back from 1 wraps to 3, and back again gives 2, the second entity.
        press(4); // next
        press(4);
        assertEquals("(3|3)", label());
        press(4); // wraps to the first
        assertEquals("(1|3)", label());
        press(2); // back wraps to the last, the comment
        assertEquals("(3|3)", label());
        press(2);
        assertEquals("(2|3)", label());
        assertEquals(c.getBounds().getBounds().getY(), shown().getY(), 0);

        // Cancel empties the feedback layer, resets the label and disables the button at position
        // 4.
        press(1); // cancel
        assertTrue(QuickSearch.getQuickSearchFeedbackLayer().getAllComponents().isEmpty());
        assertEquals("(--|--)", label());
        assertTrue(((Button) bar.getChildren().get(4)).isDisabled());
        Thread.sleep(600); // the popover fades out
        fx(() -> assertFalse(bar.getScene().getWindow().isShowing()));
    }

    /** What a search finds: attributes of basic elements but not their type, comments, free texts. */
    @Test
    public void matchRules() throws Exception {
        Model m = EditorFixture.newModel();
        // Only this attributed entity is a hit; the ELEMENTTYPE one is not, so together with the
        // free text the count is two.
        Element fruit = attributed(m, "Farbe:Apfelgrün");
        attributed(m, "ELEMENTTYPE:Apfel");
        IElementCreationMessage text = m.getMessageFactory().createCreateFreeTextMessageWithAlignment(m.getCanvasConnector(),
                "Zum APFEL", 500, 500, 0, null);
        EditorFixture.onEdt(() -> {
            m.getMessageController().process(text);
            // Creating the text and searching share one onEdt block, so the text exists when the
            // search runs.
            QuickSearchWizard.getQuickSearchWizard().search("apfel");
        });
        assertEquals(2, QuickSearchWizard.getQuickSearchWizard().getNumberOfResults());
        // showElement highlights the current hit, the attributed entity. Back then wraps from that
        // first hit to the last one, the free text.
        EditorFixture.onEdt(() -> QuickSearchWizard.getQuickSearchWizard().showElement());
        assertEquals(fruit.getBounds().getBounds().getX(), shown().getX(), 0);
        EditorFixture.onEdt(() -> QuickSearchWizard.getQuickSearchWizard().back());
        assertEquals(((Element) text.getCreatedElement()).getBounds().getBounds().getX(), shown().getX(), 0);
        EditorFixture.onEdt(() -> SearchToolbarBuilder.getInstance().cancel());
    }

    private static Element attributed(Model aModel, String aAttribute) throws Exception {
        // The x position grows by 50 for each element already in the model, so each new entity
        // starts further right.
        CreateBasicElementMessage m = new CreateBasicElementMessage("ENTITY", aModel.getAllElements().size() * 50, 100);
        EditorFixture.onEdt(() -> aModel.getMessageController().process(m));
        Element e = (Element) m.getCreatedElement();
        Specifing spec = e.getAttributeComponent().createSpecification(aAttribute);
        EditorFixture.onEdt(() -> aModel.getMessageController().process(
                new CreateAttributeMessage(e, e.getX() + 5, e.getY() + 30, spec, aAttribute, null, 0)));
        return (Element) m.getCreatedElement();
    }

    private Element entity(int x, int y, String aName) throws Exception {
        CanvasMouse.tool("action.Entity");
        CanvasMouse.drag(x, y, x + 150, y + 80);
        List<Element> all = ctx.getController().getModel().getCanvasConnector().getAllSpecialChilds("ENTITY");
        // The newest entity is taken to be the last one in the list of ENTITY children.
        Element e = all.get(all.size() - 1);
        CanvasMouse.tool("action.Select");
        // The click at (x+75,y+60) lands inside the 150x80 entity, selecting it before the name
        // tool is chosen and the name is typed.
        CanvasMouse.click(x + 75, y + 60, false, 1);
        CanvasMouse.tool("action.Name");
        assertTrue(CanvasMouse.type(aName));
        return e;
    }

    private void press(int aChild) throws Exception {
        fx(() -> ((Button) bar.getChildren().get(aChild)).fire());
    }

    private String label() throws Exception {
        String[] s = new String[1];
        fx(() -> s[0] = ((Label) bar.getChildren().get(3)).getText());
        return s[0];
    }

    /**
     * Fails unless exactly one component is highlighted, so every position check sees a single
     * hit.
     */
    private static LayerComponent shown() {
        List<LayerComponent> l = QuickSearch.getQuickSearchFeedbackLayer().getAllComponents();
        assertEquals(1, l.size());
        return l.get(0);
    }

    /** Runs the code on the JavaFX thread and waits for it; what it throws is thrown here. */
    private static void fx(Runnable aCode) throws Exception {
        // The array carries a throwable out of the lambda, because runLater runs the lambda later
        // on the JavaFX thread.
        Throwable[] t = new Throwable[1];
        Platform.runLater(() -> {
            try {
                aCode.run();
            } catch (Throwable e) {
                t[0] = e;
            }
        });
        // Relies on settle to let the queued code finish before t is read.
        EditorFixture.settle();
        if (t[0] != null) {
            // Any throwable, including a failed assertion inside the code, is rethrown as an
            // AssertionError so that the test fails.
            throw new AssertionError(t[0]);
        }
    }
}
