package seeme.gui.ribbon;

import javafx.collections.ObservableList;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.StackPane;

/**
 * The ribbon of the main window: a row of {@link RibbonTab}s, each holding {@link RibbonGroup}s of
 * buttons. The tabs live in an inner tab pane, so inline styles set on that pane (for example its
 * height) do not replace the size and colour values set inline on the ribbon itself.
 */
public class Ribbon extends StackPane {

    /** Stylesheet of the ribbon, its buttons and popovers. */
    public static final String STYLESHEET = Ribbon.class.getResource("fxribbon.css").toExternalForm();

    private final TabPane tabPane = new TabPane();

    private RibbonTab lastSelectedRibbonTab;

    /**
     * Creates an empty ribbon.
     */
    public Ribbon() {
        getStyleClass().add("ribbon");
        // also as author stylesheet, so that it wins over values the code sets (e.g. glyph fonts)
        getStylesheets().add(STYLESHEET);
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        // remembers the tab that was selected before the current one
        tabPane.getSelectionModel().selectedItemProperty().addListener((observable, oldTab, newTab) -> {
            if (oldTab instanceof RibbonTab) {
                lastSelectedRibbonTab = (RibbonTab) oldTab;
            }
        });
        getChildren().add(tabPane);
    }

    /**
     * @return the URL of the ribbon stylesheet, also used for nodes shown outside the ribbon.
     */
    @Override
    public String getUserAgentStylesheet() {
        return STYLESHEET;
    }

    /**
     * @return the live list of tabs shown by the ribbon.
     */
    public ObservableList<Tab> getTabs() {
        return tabPane.getTabs();
    }

    /**
     * @return the selected tab, or null.
     */
    public RibbonTab getSelectedRibbonTab() {
        return (RibbonTab) tabPane.getSelectionModel().getSelectedItem();
    }

    /**
     * Selects the tab.
     */
    public void setSelectedRibbonTab(RibbonTab aRibbonTab) {
        tabPane.getSelectionModel().select(aRibbonTab);
    }

    /**
     * @return the tab that was selected before the current one, or null.
     */
    public RibbonTab getLastSelectedRibbonTab() {
        return lastSelectedRibbonTab;
    }
}
