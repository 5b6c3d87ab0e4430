package seeme.canvas.editor;

import javax.swing.JOptionPane;

import seeme.Starter;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * The "about" window: name, version and release date of the editor.
 */
public class AboutWindow {

    /**
     * Shows the window over the main window.
     */
    public static void showInfoWindow() {
        String title = SeeMeResourceGrabber.getText("Title");
        // %tF prints the release date as year-month-day. RELEASE_DATE must be a type that %t
        // accepts.
        JOptionPane.showMessageDialog(SeeMeContextFactory.getContext().getSeeMeFrame(),
                title + "\nVersion " + Starter.getVersion() + String.format("\n%tF", Starter.RELEASE_DATE),
                title, JOptionPane.INFORMATION_MESSAGE, SeeMeResourceGrabber.getAnyIcon("IconImage16.gif"));
    }
}
