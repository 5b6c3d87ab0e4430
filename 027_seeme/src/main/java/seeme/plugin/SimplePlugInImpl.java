package seeme.plugin;

import java.util.Properties;

import javax.annotation.Resource;

import org.apache.log4j.Logger;

import seeme.system.service.IServiceManager;
import seeme.system.utils.IResourceGrabber;

/**
 * A convenient abstract {@link PlugIn} implementation. Contains some default
 * implementations.
 * <p>
 * A {@link PlugIn} can refuse to be shutdown. This default implementation
 * refuses this. But this may be unappropriate for App. In App, a plug-in can
 * be shutdown without any wish of the plug-in or of the user. E.g. manager of
 * App want to perform an update. You must support a shutdown of your plug-in in
 * such a situation. But it may be necessary to ask the user about the
 * plug-in's current state.
 * </p>
 *
 */
public abstract class SimplePlugInImpl implements PlugIn {

    /**
     * One logger for the base class, so messages from all subclasses share this category.
     */
    private static final Logger LOGGER = Logger.getLogger(SimplePlugInImpl.class);

    /**
     * Handle to host, from which the plugin has been started. Will be
     * initialized by {@link PlugInManager} directly after this plug-in
     * instance has been instantiated.
     */
    protected PlugInHost itsPlugInHost;

    /**
     * Service manager instance.
     */
    @Resource
    private IServiceManager itsServiceManager;

 

    /**
     * Resource Grabber.
     */
    @Resource
    private IResourceGrabber itsResourceGrabber;

    /**
     * Helper for implicit resources.
     * 
     * @return a resource grabber
     */
    protected IResourceGrabber getResourceGrabber() {
        return itsResourceGrabber;
    }

   

    /**
     * Helper for implicit services.
     * 
     * @return the service manager
     */
    protected IServiceManager getServiceManager() {
        return itsServiceManager;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation. Override it, if you override {@link #shutdown()}.
     * </p>
     */
    @Override
    public void init() throws PlugInException {
        // CHECKSTYLE IGNORE LINE: MultipleStringLiterals
        LOGGER.debug("init#noop " + this.getClass().getName());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation throws a {@link ShutdownNotSupportedException}.
     * </p>
     */
    @Override
    public void shutdown() throws PlugInException {
        // The annotation is read from the runtime class, so a subclass without @PlugInDetail
        // yields null here and the next line fails with a NullPointerException instead of the
        // intended exception.
        PlugInDetail annotation = PlugInDetail.class.cast(this.getClass().getAnnotation(PlugInDetail.class));
        // Throwing by default means a plug-in refuses shutdown unless a subclass overrides this
        // method.
        ShutdownNotSupportedException exception = new ShutdownNotSupportedException(annotation.plugInId());
        throw exception;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Default implementation. Override if you want to make use of it.
     * </p>
     */
    @Override
    public void editorStarted() {
        // NOOP
    }

    /**
     * Sets the host, from which the plugin has been started.
     *
     * @param aPlugInHost
     *            the plug-in host
     */
    public final void setPlugInHost(final PlugInHost aPlugInHost) {
        // Final so subclasses cannot intercept the host assignment done right after instantiation.
        itsPlugInHost = aPlugInHost;
    }

    /**
     * Generates a ranking, which can be set with service contexts.<br>
     * See service.ranking service option of the API for details.
     *
     * @param aRanking
     *            any integer
     * @return the ranking
     */
    public static Properties ranking(final int aRanking) {
        Properties props = new Properties();
        // Stored as an Integer object, not a String, so getProperty("service.ranking") returns
        // null; readers must use get().
        props.put("service.ranking", aRanking);
        return props;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        // Runs only if the collector finalizes the instance, which may never happen; useful only
        // as a debug trace of release.
        LOGGER.debug("bye (" + this + ")!");
        super.finalize();
    }

}
