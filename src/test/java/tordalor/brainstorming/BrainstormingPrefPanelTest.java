/*
 * Opens the Brainstorming2GUI preference page and types a colour key by key into its card area
 * field. It then saves the page and checks that the plug-in settings hold that colour. The colour
 * and the page are restored in a finally block.
 */
package tordalor.brainstorming;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.prefs.IPrefPanel;
import seeme.gui.prefs.IPrefPanelProvider;

import tordalor.brainstorming.settings.BrainstormingPrefPanel;
import tordalor.brainstorming.settings.BrainstormingSettings;

/**
 * The preference page of plug-in Brainstorming2GUI: a colour typed key by key into its field
 * (starting with '#') is saved to the plug-in's settings, which the tables are painted with.
 */
public class BrainstormingPrefPanelTest {

    @Test
    public void typedColourIsSaved() throws Exception {
        // Every registered pref panel provider creates a panel, and the first
        // BrainstormingPrefPanel is kept. get() throws if there is none.
        IPrefPanel page = EditorFixture.start().getServiceManager()
                .getServices(IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class).stream()
                .map(IPrefPanelProvider::createPrefPanel).filter(p -> p instanceof BrainstormingPrefPanel).findFirst().get();
        BrainstormingSettings settings = Brainstorm.gui().getSettings();
        try {
            // The page is built and edited on the event dispatch thread. Checked exceptions are
            // wrapped, because the lambda cannot throw them.
            EditorFixture.onEdt(() -> {
                try {
                    page.initPrefPanel();
                    List<JTextField> fields = Brainstorm.find((BrainstormingPrefPanel) page, JTextField.class);
                    // Formatted fields are dropped so that index 3 is the card area field, as the
                    // comment below lists.
                    fields.removeIf(f -> f instanceof JFormattedTextField);
                    // header 1, header 2, border, card area, card stack
                    Document cardArea = fields.get(3).getDocument();
                    cardArea.remove(0, cardArea.getLength());
                    // Inserting one character at a time mimics typing, so the field sees each
                    // partial value such as "#", "#C", "#CC" before the full "#CCFFCC".
                    for (char c : "#CCFFCC".toCharArray()) {
                        cardArea.insertString(cardArea.getLength(), String.valueOf(c), null);
                    }
                    page.saveSettings();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            assertEquals(new Color(0xCCFFCC), settings.getCardAreaColor());
        } finally {
            // Resetting the colour and disposing the page keeps later tests in the same JVM on the
            // default card area colour.
            settings.resetCardAreaColor();
            page.disposePanel();
        }
    }
}
