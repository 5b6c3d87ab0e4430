package seeme.gui.ribbon;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.Tab;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

/**
 * A tab of the {@link Ribbon}: its content is the row of its ribbon groups. Tool buttons of a tab
 * share its large or small toggle group, so only one tool is shown as selected.
 */
public class RibbonTab extends Tab {

    private final ObservableList<RibbonGroup> ribbonGroups = FXCollections.observableArrayList();
    private final ToggleGroup largeToggleGroup = new ToggleGroup();
    private final ToggleGroup smallToggleGroup = new ToggleGroup();

    /**
     * Creates an empty tab.
     */
    public RibbonTab() {
        // The binding runs one way. Changes to ribbonGroups show in the box, but edits made
        // directly to the box's children do not flow back and let the two lists drift apart.
        HBox content = new HBox();
        content.getStyleClass().add("ribbon-tab-content");
        Bindings.bindContent(content.getChildren(), ribbonGroups);
        setContent(content);
        // Users can never close a ribbon tab; the ribbon also sets its pane's closing policy to
        // UNAVAILABLE.
        setClosable(false);
    }

    /**
     * @return the live list of groups shown in this tab, left to right.
     */
    public ObservableList<RibbonGroup> getRibbonGroups() {
        return ribbonGroups;
    }

    /**
     * @return the toggle group of the large tool buttons of this tab.
     */
    public ToggleGroup getLargeToggleGroup() {
        return largeToggleGroup;
    }

    /**
     * @return the toggle group of the small (folded) tool buttons of this tab.
     */
    public ToggleGroup getSmallToggleGroup() {
        return smallToggleGroup;
    }

    /**
     * Marks the tab with a colour; the stylesheet styles the tab by the given class name.
     *
     * @param aColor a colour class name, e.g. "blue"
     */
    public void setContextualColor(String aColor) {
        // Classes only pile up: a second colour adds a second class and neither is removed.
        getStyleClass().add(aColor);
    }
}
