package seeme.help;

import java.awt.Frame;

/**
 * Shows the help of the editor.
 */
public interface IHelpManager {

    /**
     * Shows the help at a topic.
     *
     * @param aParent window the help belongs to
     * @param aTopic help topic, or null for the start page
     */
    void showHelp(Frame aParent, String aTopic);
}
