package tordalor.smartbuttons.radialmenu;

/**
 * Receives what happens to a {@link RadialMenuItem}: the menu (or the container holding the item)
 * sets one on each item it shows.
 */
public interface RadialMenuItemActionListener {

    /** The item was clicked and its action has been started. */
    void onRadialMenuItemClicked(RadialMenuItem item);

    /** The item became active (a selected tool, an opened container). */
    void onRadialMenuItemActivated(RadialMenuItem item);

    /**
     * Called from the item's mouse-entered handler, after the item has redrawn itself highlighted.
     */
    void onMouseEntered(RadialMenuItem item);

    /**
     * Called after the item has redrawn without the mouse-on highlight; it may still be
     * highlighted if it is selected.
     */
    void onMouseExited(RadialMenuItem item);

    /** The item's action asks to hide the whole menu. */
    void onRadialMenuHidden();

    /** The item's tool was locked (second click) or released again. */
    void onRadialMenuItemLocked(RadialMenuItem item, boolean locked);

    /** A mouse button was pressed on the item. */
    void onRadialMenuItemMousePressed(RadialMenuItem radialMenuItem);

    /** A multiselection was started (true) or ended (false) by an item's action. */
    void onMultiselect(boolean active);

    /** @return whether the mouse is over the menu now */
    boolean mouseOnMenu();
}
