package tordalor.brainstorming.gui.inspector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import tordalor.brainstorming.action.PublishAction;

/**
 * The publish button of the inspector and the label that shows the session key after publishing.
 * There is one instance, so the plug-in can reset both when the sync server changes.
 */
public class PublishComponent extends JPanel {

    private static final long serialVersionUID = 1903453307815962580L;

    private static PublishComponent instance;

    /** Shows the key of the published session; empty before publishing. */
    public final JLabel keyLabel = new JLabel();

    /** Publishes the session through the selected sync service. */
    public final JButton publishButton = new JButton(new PublishAction(keyLabel));

    private PublishComponent() {
        super(new MigLayout("insets 0"));
        add(publishButton);
        add(keyLabel);
    }

    /**
     * synchronized makes sure that at most one instance is built even when the first calls come
     * from several threads.
     */
    public static synchronized PublishComponent getInstance() {
        if (instance == null) {
            instance = new PublishComponent();
        }
        return instance;
    }
}
