package seeme.plugin;

/**
 * Thrown by a {@link PlugIn} that cannot be shut down.
 */
public class ShutdownNotSupportedException extends PlugInException {
    private static final long serialVersionUID = 1L;

    /**
     * @param aPlugInId the id of the plug-in that refuses the shutdown
     */
    public ShutdownNotSupportedException(final String aPlugInId) {
        // The id is passed on separately as well as being built into the message.
        super("PlugIn '" + aPlugInId + "' does not support shutdown.", aPlugInId);
    }
}
