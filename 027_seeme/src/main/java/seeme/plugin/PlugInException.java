package seeme.plugin;

/**
 * An exception thrown by the PlugInManager. The PlugInManager is responsible
 * during startup of a plug-in. At this time a {@link PlugInService} and a
 * {@link PlugIn} class are instantiated and the correct injections are done.
 * Following conditions can cause exception thrown form the PlugInManager
 * <ul>
 * <li>PlugIn depenencies are circular</li>
 * <li>More than one {@link PlugInService} section is present</li>
 * <li>A {@link PlugInService} section is present but no primary type is defined
 * within the context</li>
 * <li>The {@link GenericContext} section could not be autowired, e.g. there is
 * a problem with the context XML file(s).</li>
 * </ul>
 * 
 */
public class PlugInException extends Exception {
    private static final long serialVersionUID = 5042524219404407103L;
    /**
     * Null when the failure is not tied to a single plug-in, for example from the two constructors
     * that take no id.
     */
    private final String itsPlugInId;

    /**
     * Constructs a {@link PlugInException} with the specified detail message.
     * 
     * @param aMessage
     *            the detail message
     */
    public PlugInException(final String aMessage) {
        super(aMessage);
        // Set to null explicitly because a final field must be assigned in every constructor.
        itsPlugInId = null;
    }

    /**
     * Constructs a {@link PlugInException} with the specified detail message
     * and plug in id.
     * 
     * @param aMessage
     *            the detail message
     * @param aPlugInId
     *            the id of the plug-in, which caused the exception
     */
    public PlugInException(final String aMessage, final String aPlugInId) {
        super(aMessage);
        // The id is kept separately from the message so callers can find the failing plug-in
        // without parsing text.
        itsPlugInId = aPlugInId;
    }

    /**
     * Constructs a {@link PlugInException} with the specified detail message
     * and cause.
     * 
     * @param aMessage
     *            the detail message
     * @param aCause
     *            the cause
     */
    public PlugInException(final String aMessage, final Throwable aCause) {
        super(aMessage, aCause);
        itsPlugInId = null;
    }

    /**
     * Constructs a {@link PlugInException} with the specified detail message,
     * plug in id and cause.
     * 
     * @param aMessage
     *            the detail message
     * @param aCause
     *            the cause
     * @param aPlugInId
     *            the id of the plug-in, which caused the exception
     */
    public PlugInException(final String aMessage, final Throwable aCause, final String aPlugInId) {
        // Argument order differs from the id-only constructor: the cause comes before the id.
        super(aMessage, aCause);
        itsPlugInId = aPlugInId;
    }

    /**
     * @return Returns the plugInId. Can be null, if no PlugIn is assigned.
     */
    public String getPlugInId() {
        return itsPlugInId;
    }
}
