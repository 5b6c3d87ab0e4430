/*
 * Builds a modal dialog with one tab per registered preference page provider and saves or discards
 * all pages together. init asks the service manager for the providers, then creates, initializes
 * and adds each page in service order. OK runs save, which lets each page save in turn and stops
 * at the first refusal. Only when every page has saved are the base preferences flushed and the
 * dialog closed. setSeeMeSettings must be called before OK is pressed, because save flushes
 * through it.
 */
package seeme.gui.prefs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContextFactory;

/**
 * The preferences dialog: one page per registered {@link IPrefPanelProvider}. OK saves all pages
 * and the settings; a page that refuses its input keeps the dialog open on that page.
 */
public class PreferencesDialog extends JDialog {

    private static final long serialVersionUID = -4625960392004683322L;

    private static final Logger LOGGER = Logger.getLogger(PreferencesDialog.class);

    private final JTabbedPane pages = new JTabbedPane(JTabbedPane.LEFT);
    /**
     * Same order as the tabs; save and close go through the pages in this order.
     */
    private final List<IPrefPanel> panels = new ArrayList<>();
    private SeeMeSettings seeMeSettings;

    /**
     * Creates the modal dialog; {@link #init()} fills it.
     */
    public PreferencesDialog(JFrame aOwner) {
        super(aOwner, SeeMeResourceGrabber.getText("action.PreferencesMenu"), true);
    }

    public void setSeeMeSettings(SeeMeSettings aSeeMeSettings) {
        seeMeSettings = aSeeMeSettings;
    }

    /**
     * Builds the pages of all registered providers and the buttons.
     */
    public void init() {
        for (IPrefPanelProvider provider : SeeMeContextFactory.getContext().getServiceManager()
                .getServices(IPrefPanelProvider.SERVICE_NAME, IPrefPanelProvider.class)) {
            IPrefPanel panel = provider.createPrefPanel();
            // Initialized before getTitle, because pages such as PlugInPrefPanel set their title
            // in initPrefPanel.
            panel.initPrefPanel();
            panels.add(panel);
            // Each page must also be a Component to serve as a tab.
            pages.addTab(panel.getTitle(), panel.getIcon(), (Component) panel);
        }

        JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
        ok.addActionListener(event -> save());
        JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
        cancel.addActionListener(event -> close());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pages, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        // The window's close box runs close too, so the pages are disposed however the dialog
        // ends.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        setSize(640, 480);
    }

    /**
     * Shows the page with the id, if there is one.
     */
    public void setCurrentPanel(String aId) {
        for (IPrefPanel panel : panels) {
            // If several pages shared an id, the last one would end up selected.
            if (panel.getID().equals(aId)) {
                pages.setSelectedComponent((Component) panel);
            }
        }
    }

    private void save() {
        for (IPrefPanel panel : panels) {
            try {
                // Pages before a refusing page have already saved. They stay saved in memory but
                // are not flushed, and the dialog stays open on the refusing page.
                LOGGER.debug(panel.getID() + ": " + panel.saveSettings());
            } catch (InvalidInputException e) {
                pages.setSelectedComponent((Component) panel);
                JOptionPane.showMessageDialog(this, e.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        try {
            seeMeSettings.getBasePrefs().flush();
        } catch (IOException e) {
            // A failed flush is only logged; the dialog still closes.
            LOGGER.warn(e, e);
        }
        close();
    }

    private void close() {
        for (IPrefPanel panel : panels) {
            panel.disposePanel();
        }
        dispose();
    }
}
