package seeme.gui.prefs;

/**
 * Thrown by a preference page whose entered values cannot be saved; the message tells the user why.
 */
public class InvalidInputException extends Exception {

    private static final long serialVersionUID = 2795021853917618862L;

    /**
     * The message is shown unchanged in an error dialog, so it must be readable by the user.
     */
    public InvalidInputException(String aMessage) {
        super(aMessage);
    }
}
