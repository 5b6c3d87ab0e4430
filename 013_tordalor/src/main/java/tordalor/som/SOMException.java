package tordalor.som;

/**
 * A failure converting between an editor model and the SeeMe Object Model (SOM).
 */
public class SOMException extends Exception {
    private static final long serialVersionUID = -3170586263512298112L;

    public SOMException(String aMessage) {
        super(aMessage);
    }

    /**
     * Keeps the underlying failure as cause, so it shows in the stack trace.
     */
    public SOMException(String aMessage, Throwable aCause) {
        super(aMessage, aCause);
    }
}
