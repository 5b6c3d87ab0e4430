package tordalor.brainstorming;

/**
 * Thrown when a card cannot be drawn or shown, for example because its card type is unknown.
 */
public class UnsupportedCardException extends Exception {

    /**
     * Kept fixed so that serialized instances stay readable after the class changes.
     */
    private static final long serialVersionUID = -3484006462287310514L;

    public UnsupportedCardException(String message) {
        super(message);
    }
}
