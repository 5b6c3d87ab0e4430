package seeme.help;

import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import seeme.commons.io.IOUtils;
import seeme.commons.ui.SeeMeResourceGrabber;

/**
 * Shows the help pages of the editor in the web browser: one HTML page per topic in the help
 * folder beside the program, "index.html" for the start page. Without such a page the user is
 * told that the help is not installed.
 */
public class HelpManager implements IHelpManager {

    private static final Logger LOGGER = Logger.getLogger(HelpManager.class);

    /** Folder of the help pages, in the program folder. */
    private static final String HELP_FOLDER = "help";

    @Override
    public void showHelp(Frame aParent, String aTopic) {
        // A relative File resolves against the working directory. Topic "x" gives help/x.html
        // there, and a null topic gives help/index.html.
        File page = new File(HELP_FOLDER, (aTopic == null ? "index" : aTopic) + ".html").getAbsoluteFile();
        // A missing page, or a folder of that name, leads to the message.
        if (page.isFile()) {
            IOUtils.openBrowserURL(page.toURI().toString());
        } else {
            LOGGER.info("no help page " + page);
            // The message shows the absolute path that was looked for.
            JOptionPane.showMessageDialog(aParent, SeeMeResourceGrabber.getText("help.notInstalled", page),
                    SeeMeResourceGrabber.getText("Title"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
