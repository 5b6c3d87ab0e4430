package seeme.gui.ribbon;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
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

    /**
     * Holds the tabs shown on screen; the ribbon's own tab list is bound into it only after the
     * ribbon first joins a scene.
     */
    private final TabPane tabPane = new TabPane();

    private final ObservableList<Tab> tabs = FXCollections.observableArrayList();

    /**
     * Set on the first scene and never reset, so a later scene change binds nothing again.
     */
    private boolean shown;

    /**
     * The tab last asked for through setSelectedRibbonTab. It is selected once the tabs are bound,
     * and getSelectedRibbonTab returns it while the inner pane has no tabs.
     */
    private RibbonTab selectedBeforeShown;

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
            // oldTab is null when nothing was selected before, and a plain Tab is not remembered.
            if (oldTab instanceof RibbonTab) {
                lastSelectedRibbonTab = (RibbonTab) oldTab;
            }
        });
        getChildren().add(tabPane);
        // Like a control whose skin is made when it is first shown, the inner tab pane takes the
        // tabs only once the ribbon is in a scene, on the FX thread: filling the ribbon elsewhere
        // selects no tab, so no tab listener runs while the window is being built.
        sceneProperty().addListener((observable, oldScene, newScene) -> {
            if (newScene != null && !shown) {
                shown = true;
                Platform.runLater(() -> {
                    Bindings.bindContent(tabPane.getTabs(), tabs);
                    // Selected after the binding, once the tab is among the pane's tabs.
                    if (selectedBeforeShown != null) {
                        tabPane.getSelectionModel().select(selectedBeforeShown);
                    }
                });
            }
        });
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
        return tabs;
    }

    /**
     * @return the selected tab, or null.
     */
    public RibbonTab getSelectedRibbonTab() {
        // Before the binding, or while the ribbon has no tabs, the stored request is returned.
        if (tabPane.getTabs().isEmpty()) {
            return selectedBeforeShown;
        }
        // Only RibbonTabs may be put in getTabs, or this cast throws when a plain Tab is selected.
        return (RibbonTab) tabPane.getSelectionModel().getSelectedItem();
    }

    /**
     * Selects the tab.
     */
    public void setSelectedRibbonTab(RibbonTab aRibbonTab) {
        selectedBeforeShown = aRibbonTab;
        // On the FX thread the selection happens at once. Off it, the selection is posted only
        // after the ribbon was shown; before that it waits in selectedBeforeShown for the binding.
        if (Platform.isFxApplicationThread()) {
            tabPane.getSelectionModel().select(aRibbonTab);
        } else if (shown) {
            Platform.runLater(() -> tabPane.getSelectionModel().select(aRibbonTab));
        }
    }

    /**
     * @return the tab that was selected before the current one, or null.
     */
    public RibbonTab getLastSelectedRibbonTab() {
        return lastSelectedRibbonTab;
    }
}
