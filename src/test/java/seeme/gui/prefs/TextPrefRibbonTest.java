/*
 * Sets the name format of a model through the ribbon's text format pane, then checks that it
 * applies and that reset undoes it. The test draws an entity and a free text with the canvas mouse
 * and records their font sizes. It then opens the pane on the JavaFX thread, sets each control and
 * applies the choice. The static field pane carries the pane's content from one onFx block to the
 * next. find walks the JavaFX node tree depth first with a predicate, and button uses it to get a
 * button by its localized label.
 */
package seeme.gui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Font;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.paint.Color;
import javafx.stage.Window;

import org.controlsfx.control.PopOver;
import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeFrame;
import seeme.gui.TextStyleSelector;
import seeme.gui.ribbon.RibbonGroup;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;

/**
 * Text formats of the format tab: font, size, style, pitch and colour chosen for names apply to every name of
 * the model and to no other text; reset brings the former format back.
 */
public class TextPrefRibbonTest {

    /**
     * Set in the second onFx block and read by button and by the later blocks; static so that both
     * the lambdas and the helpers can reach it.
     */
    private static Node pane;

    @SuppressWarnings("unchecked")
    @Test
    public void namesTakeTheFormatAndResetTakesItBack() throws Exception {
        Model model = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(100, 100, false, 1);
        // The entity made by the click at 100,100 is looked up at 160,140, among basic elements
        // only.
        Element entity = model.getElementOnTarget(160, 140, ElementSet.getElementSet_BasicElements());
        TextContainer name = entity.getName().getDisplay();
        CanvasMouse.tool("action.Text");
        CanvasMouse.click(100, 300, false, 1);
        CanvasMouse.type("frei");
        // The free text serves as a control: a format for names must leave its size unchanged.
        TextContainer free = (TextContainer) model.getElementOnTarget(110, 305);
        int size = name.getFontSize();
        int freeSize = free.getFontSize();

        // the text format button of the format tab opens the pane
        onFx(() -> {
            // Fires every button of the format tab whose tooltip reads the localized Textformate
            // label; buttons without a tooltip are skipped.
            for (RibbonGroup g : SeeMeFrame.getRibbonTab("ribbon.format").getRibbonGroups()) {
                for (Node n : g.getNodes()) {
                    if (n instanceof Button && ((Button) n).getTooltip() != null && SeeMeResourceGrabber
                            .getText("Textformate").equals(((Button) n).getTooltip().getText())) {
                        ((Button) n).fire();
                    }
                }
            }
        });
        // Runs only after the first block and its settle have returned. It takes the showing
        // PopOver whose content holds a ColorPicker; if several match, the last one wins. Each
        // combo box is told apart by which TextStyleSelector list it shares as its items.
        onFx(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof PopOver && w.isShowing() && find(((PopOver) w).getContentNode(), ColorPicker.class::isInstance) != null) {
                    pane = ((PopOver) w).getContentNode();
                }
            }
            ((ComboBox<String>) find(pane, n -> n instanceof ComboBox
                    && ((ComboBox<?>) n).getItems() == TextStyleSelector.FONT_NAMES_FX)).setValue("Serif");
            ((ComboBox<?>) find(pane, n -> n instanceof ComboBox
                    && ((ComboBox<?>) n).getItems() == TextStyleSelector.FONT_PITCHES_FX)).getSelectionModel().select(2);
            ((ComboBox<Integer>) find(pane, n -> n instanceof ComboBox
                    && ((ComboBox<?>) n).getItems() == TextStyleSelector.FONT_SIZES_FX)).setValue(26);
            ((ComboBox<?>) find(pane, n -> n instanceof ComboBox
                    && ((ComboBox<?>) n).getItems() == TextStyleSelector.FONT_STYLES_FX)).getSelectionModel().select(Font.ITALIC);
            // a colour chosen in the palette: the picker takes the value and fires its action
            ColorPicker colour = (ColorPicker) find(pane, ColorPicker.class::isInstance);
            colour.setValue(Color.BLUE);
            colour.fireEvent(new ActionEvent());
            // Apply is fired only after all five controls are set; the asserts below read the
            // name's display container.
            button("apply").fire();
        });
        assertEquals(26, name.getFontSize());
        assertEquals("Serif", name.getFontName());
        // Selecting index 2 of FONT_PITCHES_FX is expected to give a pitch of 1.5.
        assertEquals(1.5, name.getPitch(), 0.01);
        // The style combo is selected by the index Font.ITALIC, so the order of its list must
        // follow the AWT style constants.
        assertEquals(Font.ITALIC, name.getFontStyle());
        assertEquals(java.awt.Color.BLUE, name.getTextColor());
        assertEquals(freeSize, free.getFontSize());

        onFx(() -> {
            // After reset the popover holding the pane is hidden, so that no pane stays open.
            button("reset").fire();
            ((PopOver) pane.getScene().getWindow()).hide();
        });
        // Only size and style are checked again; the size must match the value read before any
        // change.
        assertEquals(size, name.getFontSize());
        assertNotEquals(Font.ITALIC, name.getFontStyle());
    }

    private static Button button(String aKey) {
        return (Button) find(pane, n -> n instanceof Button && SeeMeResourceGrabber.getText(aKey).equals(((Button) n).getText()));
    }

    /**
     * Tests the node itself before its children, in preorder. It returns null when nothing
     * matches, and the callers cast and use the result without a check.
     */
    private static Node find(Node aIn, Predicate<Node> aWhich) {
        if (aWhich.test(aIn)) {
            return aIn;
        }
        if (aIn instanceof Parent) {
            for (Node n : ((Parent) aIn).getChildrenUnmodifiable()) {
                Node found = find(n, aWhich);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The latch keeps the test thread waiting until aCode has finished on the FX thread. countDown
     * sits in finally so that an exception in aCode cannot leave await blocked. Such an exception
     * is not rethrown on the test thread.
     */
    private static void onFx(Runnable aCode) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                aCode.run();
            } finally {
                done.countDown();
            }
        });
        done.await();
        EditorFixture.settle();
    }
}
