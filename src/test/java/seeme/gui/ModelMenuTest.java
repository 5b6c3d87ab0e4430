package seeme.gui;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.geometry.Bounds;
import javafx.scene.Node;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;

import org.junit.Test;

import seeme.EditorFixture;
import seeme.gui.ribbon.Ribbon;
import seeme.gui.ribbon.RibbonTab;

/**
 * The model menu of the file tab (tabs on the left, each named by a label): every name, also a long
 * one (Eigenschaften, Zuletzt verwendet, Letzte Sitzung), is drawn inside its own tab.
 */
public class ModelMenuTest {

    @Test
    public void everyTabNameLiesInItsTab() throws Exception {
        EditorFixture.start();
        Ribbon ribbon = SeeMeFrame.getRibbon();
        // Remembered so the finally block restores the ribbon tab shown before.
        RibbonTab before = fx(ribbon::getSelectedRibbonTab);
        TabPane menu = SeeMeFrame.getModelMenu();
        try {
            fx(() -> { ribbon.setSelectedRibbonTab(SeeMeFrame.getRibbonTab("ribbon.file")); return null; });
            Thread.sleep(700); // the model menu is selected and laid out later
            fx(() -> { menu.getSelectionModel().select(1); return null; }); // Öffnen, with its own menu
            Thread.sleep(300);
            EditorFixture.settle();
            List<String> outside = fx(() -> {
                List<String> names = new ArrayList<String>();
                outside(menu, names);
                // The content of tab 1 holds its own tab pane, whose names are checked as well.
                outside((TabPane) menu.getTabs().get(1).getContent().lookup(".tab-pane"), names);
                return names;
            });
            // An empty list means every name lies inside its tab; a failure lists the names
            // outside.
            assertEquals(new ArrayList<String>(), outside);
        } finally {
            fx(() -> { ribbon.setSelectedRibbonTab(before); return null; });
            EditorFixture.settle();
        }
    }

    /** Adds the names of the tabs whose name text is not within the tab. */
    private static void outside(TabPane aPane, List<String> aNames) {
        for (Tab tab : aPane.getTabs()) {
            Node name = tab.getGraphic();
            Node header = name;
            // Climbs from the label to the node with style class "tab", the tab header that holds
            // it.
            while (!header.getStyleClass().contains("tab")) {
                header = header.getParent();
            }
            // Both bounds are taken in scene coordinates, so they can be compared.
            Bounds text = name.lookup(".text").localToScene(name.lookup(".text").getBoundsInLocal());
            if (!header.localToScene(header.getLayoutBounds()).contains(text)) {
                aNames.add(((javafx.scene.control.Label) name).getText());
            }
        }
    }

    /**
     * Runs the code on the FX thread and waits; an exception comes back wrapped by get.
     */
    private static <T> T fx(Callable<T> aCode) throws Exception {
        FutureTask<T> task = new FutureTask<T>(aCode);
        Platform.runLater(task);
        return task.get();
    }
}
