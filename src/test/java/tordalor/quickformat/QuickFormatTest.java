package tordalor.quickformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ComboBox;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.canvas.event.CanvasMouse;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeFrame;
import seeme.gui.TextStyleSelector;
import seeme.gui.ribbon.RibbonGroup;
import seeme.io.cme.CMEUtils;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.system.SeeMeContext;

import tordalor.quickformat.message.ChangeTextContainerFormatMessage;

/**
 * The format group of the ribbon's format tab on the selected elements' names: "+" and "-" change
 * the size by one point, the size box sets it, bold goes on while one name lacks it and off when all
 * have it; each change is an undo step. Models that name the plug-in's old package are read through
 * its class resolver.
 */
public class QuickFormatTest {

    private final SeeMeContext ctx = EditorFixture.start();

    @Test
    public void formatGroupChangesTheSelectedNames() throws Exception {
        Model m = EditorFixture.newModel();
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(200, 200, false, 1);
        CanvasMouse.tool("action.Entity");
        CanvasMouse.click(500, 200, false, 1);
        CanvasMouse.tool("action.Select");
        Element a = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(0);
        Element b = m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(1);
        TextContainer na = a.getName().getDisplay();
        TextContainer nb = b.getName().getDisplay();
        EditorFixture.onEdt(() -> m.setSelectedElements(List.of(a)));
        // The starting size is kept, so two "+" give size + 2 and one "-" gives size + 1.
        int size = na.getFontSize();
        press("action.Plus");
        press("action.Plus");
        assertEquals(size + 2, na.getFontSize());
        press("action.Minus");
        assertEquals(size + 1, na.getFontSize());
        // A null tip selects the size box, which is the combo box holding FONT_SIZES_FX.
        Platform.runLater(() -> node(ComboBox.class, null).setValue(20));
        EditorFixture.settle();
        assertEquals(20, na.getFontSize());
        // Entity b is not selected, so its size stays unchanged.
        assertEquals(size, nb.getFontSize());

        // bold: off when all selected names are bold, on for all when one is not
        assertTrue((na.getFontStyle() & Font.BOLD) != 0);
        // The names start bold, so one press with all selected names bold turns bold off.
        press("action.Bold");
        assertEquals(0, na.getFontStyle() & Font.BOLD);
        EditorFixture.onEdt(() -> m.setSelectedElements(List.of(a, b)));
        // Now a lacks bold, so bold goes on for both. The AND with Font.BOLD and both styles
        // equals Font.BOLD only when both are bold.
        press("action.Bold");
        assertEquals(Font.BOLD, na.getFontStyle() & Font.BOLD & nb.getFontStyle());

        // a model whose recorded messages name the old package seeme.plugin.quickformat
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writes and reads the raw stream. The renamed class is read back as the current class
        // through the plug-in's resolver, with no recorded message lost.
        CMEUtils.writeModel_cmeRaw(out, m);
        Model read = CMEUtils.readModel_cmeRaw(new ByteArrayInputStream(
                rename(out.toByteArray(), ChangeTextContainerFormatMessage.class.getName(),
                        "seeme.plugin.quickformat.message.ChangeTextContainerFormatMessage")));
        assertEquals(m.getTape().getSize(), read.getTape().getSize());
        assertTrue(read.getTape().getMessage(read.getTape().getSize() - 1) instanceof ChangeTextContainerFormatMessage);

        // each change is an undo step of its own: undo takes back the last bold only, redo brings it again
        CanvasMouse.tool("action.UnDo");
        // Undo takes back only the last bold, which turned a on: a is off, b is still bold, and
        // the sum is one Font.BOLD.
        assertEquals(Font.BOLD, bold(0) + bold(1));
        CanvasMouse.tool("action.ReDo");
        assertEquals(2 * Font.BOLD, bold(0) + bold(1));
    }

    /** Whether the name of the current model's entity of that index is bold. */
    private int bold(int aIndex) {
        Model m = ctx.getSeeMeProjectManager().getCurrentModel().getModel();
        return m.getCanvasConnector().getAllSpecialChilds("ENTITY").get(aIndex).getName().getDisplay().getFontStyle() & Font.BOLD;
    }

    /** Presses the format group's button of the action, as the user does. */
    private static void press(String aAction) throws Exception {
        // The button carries no other mark, so it is found by the tool tip of its action.
        String tip = (String) SeeMeActions.getSeeMeFXAction(aAction).getValue(SeeMeActions.POSTFIX_TIP);
        Platform.runLater(() -> node(ButtonBase.class, tip).fire());
        EditorFixture.settle();
    }

    /** The node of the format group of that class (with that tool tip). */
    private static <T extends Node> T node(Class<T> aClass, String aTip) {
        for (Node g : SeeMeFrame.getRibbonTab("ribbon.format").getRibbonGroups()) {
            for (Node n : ((RibbonGroup) g).getNodes()) {
                // With a null tip, only the size box qualifies; otherwise only a button whose tool
                // tip equals aTip.
                if (aClass.isInstance(n) && (aTip == null ? ((ComboBox<?>) n).getItems() == TextStyleSelector.FONT_SIZES_FX
                        : ((ButtonBase) n).getTooltip() != null && aTip.equals(((ButtonBase) n).getTooltip().getText()))) {
                    return aClass.cast(n);
                }
            }
        }
        throw new AssertionError(aTip);
    }

    /** The serialized data with a class name written under another name (UTF with its length). */
    private static byte[] rename(byte[] aData, String aOld, String aNew) {
        // ISO-8859-1 maps each byte to one char and back, so the binary parts survive the round
        // trip.
        String data = new String(aData, StandardCharsets.ISO_8859_1);
        // Serialization writes a class name as a two-byte length followed by its bytes. Both names
        // are ASCII and under 256 chars, so the high byte is 0: 61 for the current name, 65 for
        // the one under seeme.plugin.
        String old = (char) 0 + "" + (char) aOld.length() + aOld;
        // Fails if the name is absent, so the replacement cannot silently do nothing.
        assertTrue(data.contains(old));
        return data.replace(old, (char) 0 + "" + (char) aNew.length() + aNew).getBytes(StandardCharsets.ISO_8859_1);
    }
}
