package seeme.gui;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;
import seeme.system.settings.SettingsStore;

/**
 * Message and question dialogs of the editor, shown over the main window.
 */
public class SeeMeMessage {

    /** Settings node of the questions the user does not want to be asked again. */
    private static final String NODE_DONT_ASK = "DontAsk";

    /**
     * Asks a yes/no question.
     *
     * @return true for yes
     */
    public static boolean getConfirm(String aText) {
        // Closing the dialog counts as no. Without a context the dialog has no owner window.
        return JOptionPane.showConfirmDialog(getParent(), aText, getTitle(), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /**
     * Asks a yes/no question with a box "don't ask again"; once a yes is given with the box ticked,
     * the question is not shown again and answers yes.
     *
     * @param aText the question
     * @param aKey the settings key under which the choice is kept
     * @return true for yes
     */
    public static boolean getConfirmDontAsk(String aText, String aKey) {
        // Each question is kept under its own key in one settings node.
        SettingsStore dontAsk = SeeMeContextFactory.getContext().getSeeMeSettings().getBasePrefs().node(NODE_DONT_ASK);
        if (dontAsk.getBoolean(aKey, false)) {
            // A remembered yes is answered without showing anything.
            return true;
        }
        JCheckBox box = new JCheckBox(SeeMeResourceGrabber.getText("DontAskAgain"));
        // JOptionPane shows each array element in turn: the text as a label and the box as a
        // component.
        boolean yes = JOptionPane.showConfirmDialog(getParent(), new Object[] { aText, box }, getTitle(),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
        // A no is never remembered, so the question returns even if the box was ticked.
        if (yes && box.isSelected()) {
            dontAsk.putBoolean(aKey, true);
        }
        return yes;
    }

    /**
     * Warns and asks whether to go on.
     *
     * @return true to go on
     */
    public static boolean getContinueConfirm(String aText) {
        // Cancel and closing the dialog both return false.
        return JOptionPane.showConfirmDialog(getParent(), aText, getTitle(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION;
    }

    /**
     * Shows an error.
     */
    public static void displayError(String aText) {
        JOptionPane.showMessageDialog(getParent(), aText, getTitle(), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Shows a note.
     */
    public static void displayInfo(String aText) {
        JOptionPane.showMessageDialog(getParent(), aText, getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    private static String getTitle() {
        return SeeMeResourceGrabber.getText("Title");
    }

    /** The main window, or null before the editor context exists. */
    private static Component getParent() {
        SeeMeContext context = SeeMeContextFactory.getContext();
        // Messages can be shown before the editor context exists.
        return context == null ? null : context.getSeeMeFrame();
    }
}
