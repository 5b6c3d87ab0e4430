package tordalor.brainstorming.builder;

/**
 * Thrown when a brain table controller cannot be built.
 */
public class BuilderException extends Exception {

    private static final long serialVersionUID = 6913554061750470277L;

    /**
     * The cause is kept, so the underlying failure shows up in the stack trace.
     */
    public BuilderException(String message, Throwable cause) {
        super(message, cause);
    }
}
