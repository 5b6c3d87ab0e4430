package seeme.plugin;

/**
 * A plug-in of the application. Implementations are public, have a public
 * no-arg constructor and carry a {@link PlugInDetail} annotation; the
 * {@link PlugInManager} finds, instantiates and starts them.
 */
public interface PlugIn {

    /**
     * Called once after the plug-in has been instantiated and injected.
     *
     * @throws PlugInException if the plug-in cannot start
     */
    void init() throws PlugInException;

    /**
     * Called when the plug-in is stopped.
     *
     * @throws PlugInException if the plug-in refuses or fails to stop
     */
    void shutdown() throws PlugInException;

    /**
     * Called once after the editor has been started completely.
     */
    void editorStarted();
}
