/*
 * Collects one plain-text report of the version, release date, Java, operating system, memory use,
 * locale, autosave and log folders, and activated plug-ins. The report is built once, in the
 * constructor, so it shows the values at the moment the dialog is opened and is never refreshed.
 */
package seeme.gui.info;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import seeme.Starter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.gui.SeeMeSettings;
import seeme.system.SeeMeContextFactory;

/**
 * Dialog with information about the running editor and its environment: version, Java, system,
 * memory, folders and activated plug-ins, e.g. for a bug report.
 */
public class SeeMeInfo extends JDialog {

    private static final long serialVersionUID = -1279012564364963128L;

    public SeeMeInfo(JFrame aOwner) {
        super(aOwner, SeeMeResourceGrabber.getText("action.InfoHelp"), true);
        SeeMeSettings settings = SeeMeContextFactory.getContext().getSeeMeSettings();
        Runtime runtime = Runtime.getRuntime();
        StringBuilder text = new StringBuilder();
        // The release date is formatted by %tF as year-month-day.
        text.append(SeeMeResourceGrabber.getText("Title")).append(' ').append(Starter.getVersion())
            .append(" (").append(String.format("%tF", Starter.RELEASE_DATE)).append(")\n\n")
            .append("Java: ").append(System.getProperty("java.version")).append(", ")
            .append(System.getProperty("java.vendor")).append('\n')
            .append("OS: ").append(System.getProperty("os.name")).append(' ')
            .append(System.getProperty("os.version")).append(" (").append(System.getProperty("os.arch")).append(")\n")
            .append("Memory: ").append((runtime.totalMemory() - runtime.freeMemory()) / 1048576).append(" MB used of ")
            .append(runtime.maxMemory() / 1048576).append(" MB\n")
            .append("Locale: ").append(settings.getLocale()).append('\n')
            .append("Autosave: ").append(settings.getAutosaveDestination()).append('\n')
            .append("Logs: ").append(settings.getErrorDestination()).append('\n')
            .append("Plug-ins: ").append(settings.getActivatedPlugIns()).append('\n');
        JTextArea area = new JTextArea(text.toString(), 12, 60);
        // The area is read-only but still lets the user select and copy the text.
        area.setEditable(false);
        area.setLineWrap(true);
        area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        getContentPane().add(new JScrollPane(area), BorderLayout.CENTER);
        // pack runs first so the dialog size is known when it is centred on the owner.
        pack();
        setLocationRelativeTo(aOwner);
    }
}
