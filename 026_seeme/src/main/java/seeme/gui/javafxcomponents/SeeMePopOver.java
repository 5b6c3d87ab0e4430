package seeme.gui.javafxcomponents;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

import org.controlsfx.control.PopOver;

import seeme.gui.ribbon.Ribbon;

/**
 * Popover for ribbon controls: the given nodes are shown side by side with the ribbon styling.
 */
public class SeeMePopOver extends PopOver {

    private final HBox box = new HBox();

    /**
     * Creates a popover showing the nodes.
     */
    public SeeMePopOver(Node... aNodes) {
        box.getStyleClass().add("ribbon-popover");
        // The ribbon stylesheet goes on the box itself, so every popover gets the ribbon styling.
        box.getStylesheets().add(Ribbon.STYLESHEET);
        // Nodes show in the order given.
        box.getChildren().addAll(aNodes);
        setContentNode(box);
        // This is the default; sub-popovers of SeeMeMultiButton change it to LEFT_TOP.
        setArrowLocation(ArrowLocation.TOP_LEFT);
    }

    /**
     * Adds nodes after the present ones.
     */
    public void addAll(Node... aNodes) {
        box.getChildren().addAll(aNodes);
    }

    /**
     * Sets the title shown while the popover is detached.
     */
    public void setDetachedTitle(String aTitle) {
        setTitle(aTitle);
    }
}
