package seeme.model.util;

/**
 * Signals that a model could not be built, read or changed as asked.
 */
public class ModelException extends Exception {

    /**
     * A fixed value keeps serialized exceptions readable when the class changes.
     */
    private static final long serialVersionUID = 3062476203932281263L;

    public ModelException(String message) {
        super(message);
    }

    /**
     * The cause keeps the underlying exception for logging.
     */
    public ModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
