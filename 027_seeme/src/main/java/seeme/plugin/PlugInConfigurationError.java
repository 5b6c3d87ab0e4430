package seeme.plugin;

/**
 * A plug-in configuration error has occurred. There is something wrong with the
 * environment the plug-in has been deployed in. A plug-in must not derive from
 * this class.
 */
public class PlugInConfigurationError extends Error {
    /**
     * Extends Error rather than Exception, so callers are not forced to catch it; it signals a
     * broken deployment, not a recoverable plug-in failure.
     */
    private static final long serialVersionUID = 3953088377719105637L;

    /**
     * Constructs a {@link PlugInConfigurationError} with the specified detail
     * message and cause.
     * 
     * @param aMessage
     *            the detail message
     * @param aCause
     *            the cause
     */
    public PlugInConfigurationError(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
    }

    /**
     * Constructs a {@link PlugInConfigurationError} with the specified detail
     * message.
     * 
     * @param aMessage
     *            the detail message
     */
    public PlugInConfigurationError(final String aMessage) {
        super(aMessage);
    }
}
