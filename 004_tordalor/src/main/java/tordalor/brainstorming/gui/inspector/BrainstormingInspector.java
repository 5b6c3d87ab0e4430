/*
 * Builds the inspector's non-modal dialog on the main frame, with the body in the centre and,
 * below it, a panel of components that other code adds. setService must come before initInspector,
 * which hands the service and the two injected resources to the body. addComponent and
 * removeComponent repack the dialog, so they also need initInspector to have run.
 */
package tordalor.brainstorming.gui.inspector;

import java.awt.BorderLayout;

import javax.annotation.Resource;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SyncServiceTracker;
import tordalor.brainstorming.util.ResourceHelper;

/**
 * The brainstorming inspector: a dialog beside the main window with the {@link BrainstormingInspectorBody}
 * and below it the components other parts add.
 */
public class BrainstormingInspector {

    /**
     * Injected under this resource name; the body shows it as the request comment button.
     */
    @Resource(name = "request-comment-action")
    private Action requestCommentAction;

    /**
     * Injected under this resource name; the body uses it as the model of its sync target combo
     * box.
     */
    @Resource(name = "brainstormingServiceTracker")
    private SyncServiceTracker serviceTracker;

    private SeeMeBrainstormingService service;

    private JDialog dialog;

    private BrainstormingInspectorBody body;

    /**
     * Lays out one component per row at full width, without insets.
     */
    private final JPanel components = new JPanel(new MigLayout("insets 0, wrap 1, fillx", "[grow,fill]"));

    /**
     * Sets the service whose session the inspector shows; call before {@link #initInspector()}.
     */
    public void setService(SeeMeBrainstormingService service) {
        this.service = service;
    }

    /**
     * Builds the (hidden, non-modal) dialog.
     */
    public void initInspector() {
        body = new BrainstormingInspectorBody(service, serviceTracker, requestCommentAction);
        dialog = new JDialog(SeeMeContextFactory.getContext().getSeeMeFrame(), ResourceHelper.getMessage("inspector.title"), false);
        dialog.getContentPane().add(body, BorderLayout.CENTER);
        dialog.getContentPane().add(components, BorderLayout.SOUTH);
        // Sizes the dialog to its content; it is not made visible here.
        dialog.pack();
    }

    public JDialog getDialog() {
        return dialog;
    }

    public BrainstormingInspectorBody getBody() {
        return body;
    }

    public void addComponent(JComponent c) {
        components.add(c);
        dialog.pack();
    }

    public void removeComponent(JComponent c) {
        components.remove(c);
        dialog.pack();
    }
}
