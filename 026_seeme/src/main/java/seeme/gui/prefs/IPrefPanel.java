package seeme.gui.prefs;

import javax.swing.Icon;

/**
 * A page of the preferences dialog.
 */
public interface IPrefPanel {

    /**
     * Result of {@link IPrefPanel#saveSettings()}.
     */
    enum Exitcode {
        /** The settings were saved. */
        OK,
        /** Nothing was saved for this page. */
        SKIP
    }

    /**
     * @return a unique id of the page, by which the dialog can open it.
     */
    String getID();

    /**
     * @return the title of the page.
     */
    String getTitle();

    /**
     * @return the icon of the page, or null.
     */
    Icon getIcon();

    /**
     * Builds the page; called once before it is shown.
     */
    void initPrefPanel();

    /**
     * Saves the values entered on the page.
     *
     * @throws InvalidInputException if an entered value cannot be saved
     */
    Exitcode saveSettings() throws InvalidInputException;

    /**
     * Releases what the page holds; called when the dialog closes.
     */
    void disposePanel();
}
