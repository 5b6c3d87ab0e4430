package seeme.gui.prefs;

import javax.swing.Icon;
import javax.swing.JPanel;

import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContextFactory;

/**
 * Base of the preference pages: a panel with a title and an icon, and the editor settings at hand.
 */
public abstract class AbstractPrefPanel extends JPanel implements IPrefPanel {

    private static final long serialVersionUID = -2052430633186858931L;

    /** Title of the page; subclasses set it. */
    protected String title;

    /** Icon of the page, may be null. */
    protected Icon icon;

    /** The editor settings. */
    protected SeeMeSettings seeMeSettings = SeeMeContextFactory.getContext().getSeeMeSettings();

    @Override
    public String getTitle() {
        // Null until the subclass sets it, which must happen by initPrefPanel, before the dialog
        // adds the tab.
        return title;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    /**
     * Removes the components of the page.
     */
    @Override
    public void disposePanel() {
        // Only removes child components; subclasses that hold more must release it themselves.
        removeAll();
    }
}
