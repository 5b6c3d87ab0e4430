package seeme.gui.prefs;

/**
 * Service that contributes a page to the preferences dialog; plug-ins register it under
 * {@link #SERVICE_NAME}.
 */
public interface IPrefPanelProvider {

    /**
     * The interface's full class name serves as the key, so registering and looking up use the
     * same key without a separate literal.
     */
    String SERVICE_NAME = IPrefPanelProvider.class.getName();

    /**
     * @return a new page, each time the dialog opens.
     */
    IPrefPanel createPrefPanel();
}
