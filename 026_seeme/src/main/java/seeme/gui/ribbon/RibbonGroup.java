package seeme.gui.ribbon;

import java.util.ArrayList;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * A group of buttons and controls within a {@link RibbonTab}. Groups with a priority above 0 can be
 * folded when the window gets narrow (see GUIFactory.refreshRibbon); all groups ever created are
 * listed for that purpose.
 */
public class RibbonGroup extends HBox {

    /**
     * Static and only ever added to, so every group stays listed and referenced even after it
     * leaves its tab.
     */
    private static final List<RibbonGroup> RIBBON_GROUPS = new ArrayList<>();

    private final int priority;

    /**
     * Creates a group that is never folded.
     */
    public RibbonGroup() {
        this(0);
    }

    /**
     * Creates a group.
     *
     * @param aPriority fold priority; 0 means never folded
     */
    public RibbonGroup(int aPriority) {
        // Any int is kept as given; only 0 is defined, as never folded.
        priority = aPriority;
        getStyleClass().add("ribbon-group");
        RIBBON_GROUPS.add(this);
    }

    /**
     * @return the live list of nodes of this group.
     */
    public ObservableList<Node> getNodes() {
        // The group's own children, so a node added here is laid out in the group.
        return getChildren();
    }

    /**
     * @return the fold priority given at creation.
     */
    public int getPriotity() {
        return priority;
    }

    /**
     * @return all groups created so far.
     */
    public static List<RibbonGroup> getRibbonGroups() {
        return RIBBON_GROUPS;
    }
}
