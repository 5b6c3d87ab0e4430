package tordalor.som;

/**
 * A SOM id was given out a second time; the element concerned is skipped.
 */
public class DuplicateSOMIDException extends SOMException {
    private static final long serialVersionUID = 4725916436118650327L;

    /**
     * Carries only a message; the skipped element is not kept.
     */
    public DuplicateSOMIDException(String aMessage) {
        super(aMessage);
    }
}
