package seeme.plugin;

/**
 * This exception indicates that a {@link PlugIn} cannot be used, because the
 * required PlugIn was not started.
 * 
 */
public class PlugInNotStartedException extends IllegalStateException {
    /**
     * An IllegalStateException, so it is unchecked and callers need not declare it.
     */
    private static final long serialVersionUID = -8934267997628113683L;

    /**
     * Constructs a {@link PlugInNotStartedException} with the specified detail
     * message.
     * 
     * @param aMessage
     *            the detail message
     */
    public PlugInNotStartedException(final String aMessage) {
        super(aMessage);
    }
}
