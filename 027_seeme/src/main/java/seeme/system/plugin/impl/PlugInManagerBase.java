/*
 * Finds plugins through several finder strategies, orders them by their dependencies, and starts,
 * looks up and shuts them down while telling IPlugInLifecycleAware beans about each step.
 * getAvailablePlugIns runs discovery and validation on its first call and caches an unmodifiable
 * map from plugin id to descriptor. startActivatedPlugIns sorts that map topologically, keeps the
 * ids the StartupDecider accepts, and hands each one to startSinglePlugIn. That method checks that
 * the direct dependencies are already started, loads and checks the class, registers resources,
 * creates a host, injects a context, records the plugin as started and calls init. The started
 * map, the host map keyed by class and the crashed map are shared by start, lookup, shutdown and
 * removal. Subclasses supply the default context and the host.
 */
package seeme.system.plugin.impl;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.annotation.Resource;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInContext;
import seeme.plugin.PlugInDetail;
import seeme.plugin.PlugInException;
import seeme.plugin.PlugInHost;
import seeme.plugin.PlugInProxy;
import seeme.plugin.ServicePlugIn;
import seeme.plugin.ServicePlugInDetail;
import seeme.plugin.SimplePlugInImpl;
import seeme.plugin.StartupDecider;
import seeme.system.ISystemLifecycleAware;
import seeme.system.ctx.GenericContext;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.plugin.IDescriptionFinder;
import seeme.system.plugin.IPlugInDescriptor;
import seeme.system.plugin.IPlugInFinder;
import seeme.system.plugin.IPlugInLifecycleAware;
import seeme.system.plugin.IPlugInManager;
import seeme.system.plugin.PlugInShutDownEvent;
import seeme.system.plugin.PlugInStartEvent;
import seeme.system.service.IServiceManager;
import seeme.system.utils.IResourceGrabber;
import seeme.system.utils.Topologic;

/**
 * Manages all available plugins.
 * 
 */
public abstract class PlugInManagerBase implements IPlugInManager, ISystemLifecycleAware, ApplicationContextAware {
    
    /**
     * Every log line goes here, and getStartupLogger returns it too, so an override of that method
     * can send startup progress messages somewhere else.
     */
    private static final Logger LOGGER = Logger.getLogger(PlugInManagerBase.class);
    public static final String PLUGIN_USER_FOLDER_NAME = "plugins-userdata";
    
    /**
     * Injected by the container and read only in init, where the watchdog's service listener is
     * registered with it.
     */
    @Resource
    private IServiceManager itsServiceManager;
    /**
     * Supplies the localized texts for every PlugInException and PlugInConfigurationError, and
     * holds the per-plugin-class resource registrations made at start and removed at shutdown.
     */
    @Resource
    private IResourceGrabber itsResourceGrabber;
    /**
     * Asked once for each available plugin during startActivatedPlugIns to decide whether it
     * belongs to the startup set.
     */
    @Resource
    private StartupDecider itsStartupDecider;
    /**
     * Used to fetch the IPlugInLifecycleAware beans anew on each start or shutdown call, so it
     * must be set before any of those methods run.
     */
    private ApplicationContext itsApplicationContext;

    /**
     * Called by Spring because the class implements ApplicationContextAware; the stored context is
     * the only source of lifecycle listeners.
     */
    @Override
    public void setApplicationContext(ApplicationContext aApplicationContext) throws BeansException {
        itsApplicationContext = aApplicationContext;
    }
    
    /**
     * Maps a plugin name to a failure text, which is a full stack trace or a short reason. Entries
     * are added when a start fails and removed on shutdown or removal. Callers of
     * getCrashedPlugInIds receive this same map, so they see later changes.
     */
    private final Map<String, String> itsCrashedPlugIns;
    /**
     * Filled during start before init runs, so getPlugInHost already works inside a plugin's init;
     * a successful shutdown removes the entry.
     */
    private Map<Class< ? extends PlugIn>, PlugInHost> itsHosts;
    /**
     * Default-Name des Hauptordners für Erweiterungen.
     */
    private static final String DEFAULT_EXTENSIONS_FOLDERNAME = "Erweiterungen";
    /**
     * Stays null until getExtensionsFolders fills in the default or setExtensionsPath sets it, so
     * a path set before discovery takes precedence.
     */
    private File[] itsExtensionsFolders;

    /**
     * Null means discovery has not run yet; getAvailablePlugIns tests this to decide whether to
     * discover, and removePlugIn replaces the map instead of changing it.
     */
    private Map<String, IPlugInDescriptor> itsAvailablePlugIns;
    /**
     * Keyed by plugin id. An entry is added just before init, so a plugin counts as started while
     * it initializes, and it is removed again if init throws.
     */
    private final Map<String, PlugIn> itsStartedPlugIns;
    /**
     * The empty default makes obtainDescription a no-op until setDescriptionFinders provides
     * finders.
     */
    private List<IDescriptionFinder> itsDescriptionFinders = Collections.emptyList();

    /**
     * Creates the three mutable maps; the available-plugin map is left null so that discovery runs
     * lazily on first access.
     */
    protected PlugInManagerBase() {
        super();
        itsCrashedPlugIns = new TreeMap<>();
        itsHosts = new HashMap<>();
        itsStartedPlugIns = new TreeMap<>();
    }

    @Override
    public void startActivatedPlugIns() {
        // The listener beans are fetched once and reused, so the same set receives both the before
        // and the after callback.
        Map<String, IPlugInLifecycleAware> plugInAware = itsApplicationContext.getBeansOfType(IPlugInLifecycleAware.class);
        for (IPlugInLifecycleAware bean : plugInAware.values()) {
            bean.beforeStartingActivatedPlugIns();
        }

        LOGGER.debug("startActivatedPlugIns()");
        // The list is already ordered with dependencies first, so a plugin's requirements are
        // normally started before the plugin itself.
        List<IPlugInDescriptor> plugIns = getApplicationStartPlugIns();
        // We have to start the PluginProfiles at the end.
        IPlugInDescriptor pid = null;
        // A failing plugin is recorded and logged and the loop goes on. Any plugin that needs the
        // failed one then fails checkRequirements, because the failed id never reaches the started
        // map.
        for (IPlugInDescriptor plugInDescriptor : plugIns) {
            String className = PlugInUtils.getClassNameByPlugInId(plugInDescriptor.getPlugInId());
            // This id is held back and started after all the others, whatever its position in the
            // sorted order.
            if (plugInDescriptor.getPlugInId().equals("plugins.PluginProfiles")) {
                pid = plugInDescriptor;
                LOGGER.info("Starting plugins.PluginProfiles Later On");
                continue;
            }
            try {
                getStartupLogger().info("Starting " + className + "...");
                startSinglePlugIn(plugInDescriptor);
            } catch (PlugInException e) {
                // The crash entry is keyed by the class name derived from the plugin id and
                // carries the full stack trace for display.
                itsCrashedPlugIns.put(className, ExceptionUtils.getFullStackTrace(e));
                processPlugInThrowable(className, e);
            }
        }
        // Runs only if plugins.PluginProfiles was among the startup plugins, and handles its
        // failure the same way as in the loop.
        if (pid != null) {
            String className = PlugInUtils.getClassNameByPlugInId(pid.getPlugInId());
            try {
                getStartupLogger().info("Starting " + className + "...");
                startSinglePlugIn(pid);
            } catch (PlugInException e) {
                itsCrashedPlugIns.put(className, ExceptionUtils.getFullStackTrace(e));
                processPlugInThrowable(className, e);
            }
        }

        // Listeners get this call even when some plugins crashed, because start failures were
        // caught above.
        for (IPlugInLifecycleAware bean : plugInAware.values()) {
            bean.afterActivatedPlugInsStarted();
        }
    }

    /**
     * Ermittelt, ob das PlugIn mit dem übergebenen Deskriptor beim Starten des
     * Programms mitgestartet werden soll.
     */
    protected boolean isPlugInStartedOnStartup(IPlugInDescriptor aPlugInDescriptor) {
        // Subclasses can override this to change the startup set; by default the injected
        // StartupDecider decides.
        return itsStartupDecider.isStartedOnStartup(aPlugInDescriptor);
    }

    /**
     * Requires itsServiceManager to be injected already, so it must run after dependency injection
     * and before plugins start.
     */
    public void init() {
        itsServiceManager.addServiceListener(PlugInWatchDog.getWatchDog().getServiceListener());
    }

    @Override
    public void startPlugIn(String aPlugInId) throws PlugInException {
        // Looking up the descriptor triggers discovery if it has not happened yet; an unknown id
        // gives a localized PlugInException before any listener is called.
        IPlugInDescriptor origDescriptor = getDescriptor(aPlugInId);
        if (origDescriptor == null) {
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-not-found",
                    aPlugInId));
        }
        Map<String, IPlugInLifecycleAware> plugInAware = itsApplicationContext.getBeansOfType(IPlugInLifecycleAware.class);

        // The descriptor is wrapped in a one-element list, so the loop body runs exactly once.
        List<IPlugInDescriptor> descriptors = Collections.singletonList(origDescriptor);
        for (IPlugInDescriptor descriptor : descriptors) {
            PlugInStartEvent event = new PlugInStartEvent(descriptor);
            // Listeners receive onPlugInStarting before the start and onPlugInStarted after it. On
            // failure they receive onPlugInStartFailed with an event that carries the exception,
            // and then the exception is rethrown.
            try {
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    bean.onPlugInStarting(event);
                }
                startSinglePlugIn(descriptor);
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    bean.onPlugInStarted(event);
                }
            } catch (PlugInException e) {
                event = new PlugInStartEvent(descriptor, e);
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    bean.onPlugInStartFailed(event);
                }
                throw e;
            } catch (Exception e) {
                // Any other exception is wrapped, so callers and failure listeners only ever see a
                // PlugInException.
                PlugInException plugInException = new PlugInException(e.getMessage(), e);
                event = new PlugInStartEvent(descriptor, plugInException);
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    bean.onPlugInStartFailed(event);
                }
                throw plugInException;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startSinglePlugIn(IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");

        // The plugin id serves as the class name here and as the key in the started and crashed
        // maps.
        String className = aPlugInDescriptor.getPlugInId();
        ClassLoader cl = aPlugInDescriptor.getLoader();
        // The class loader appears in the message only at debug level; otherwise a shorter info
        // line is logged.
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("starting plugin: '" + className + "'; using classloader: '" + cl + "'");
        }
        else {
        	LOGGER.info("starting plugin: '" + className + "'");
        }

        // Only direct requirements are compared with the started map. As a side effect, the
        // descriptor's full transitive requirement set is recomputed.
        checkRequirements(aPlugInDescriptor, getStartedPlugIns());

        // Klasse suchen
        Class< ? extends PlugIn> c;
        try {
            // A class that cannot be found becomes a localized "not found" PlugInException; no
            // crash entry is written here.
            c = PlugInUtils.getPlugInClass(aPlugInDescriptor);
        } catch (ClassNotFoundException e) {
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-not-found",
                    className));
        }

        // Abheben, wenn kein PlugIn
        if (!PlugIn.class.isAssignableFrom(c)) {
            // Rejects a class that does not implement PlugIn: the short reason goes into the
            // crashed map and a localized message goes to the caller.
            String msg = "Does not implement " + PlugIn.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-no-plugin",
                    className));
        }
        // Abheben, wenn kein PlugInDetail
        if (!c.isAnnotationPresent(PlugInDetail.class)) {
            // A PlugIn class without a @PlugInDetail annotation is rejected in the same way, since
            // the steps below read that annotation.
            String msg = "Does not provide  " + PlugInDetail.class.getName() + ".";
            itsCrashedPlugIns.put(className, msg);
            LOGGER.error(msg);
            throw new PlugInException(itsResourceGrabber.getText("plugins.plugin-no-plugin",
                    className));
        }

        // For the whole construction the thread's context class loader is switched to the plugin's
        // loader, so code that loads through the context loader finds plugin classes. The finally
        // block restores the previous loader on every path.
        ClassLoader previousCL = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(aPlugInDescriptor.getLoader());

            PlugInDetail detail = c.getAnnotation(PlugInDetail.class);

            // Resource-Bundle registrieren
            if (StringUtils.isNotBlank(detail.resourceBundle())) {
                // The bundle is resolved with the plugin's loader and the default locale. A
                // missing bundle throws MissingResourceException, which the Throwable handler
                // below turns into a PlugInException.
                ResourceBundle bundle = ResourceBundle.getBundle(detail.resourceBundle(),
                        Locale.getDefault(), cl);
                itsResourceGrabber.registerResources(c, null, bundle);
            }
            // Bildressourcen registrieren.
            if (StringUtils.isNotBlank(detail.imageBase())) {
                String imageBase = detail.imageBase();
                // The image base is registered in a separate call, so a plugin may have both a
                // bundle and an image base registered under the same class.
                itsResourceGrabber.registerResources(c, imageBase, null);
            }

            // Instantiate and initialize
            PlugIn p = c.newInstance();
            // Marks the new instance as the plugin currently initializing for the duration of the
            // construction; the finally block clears it.
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(p);

            // Schnittstelle zum PlugIn erzeugen
            PlugInHost host = createPlugInHost(p);

            // PlugInHost dem PlugIn bekannt machen.
            if (p instanceof SimplePlugInImpl) {
                // Only SimplePlugInImpl subclasses get the host injected; other plugins can fetch
                // it through getPlugInHost.
                SimplePlugInImpl si = (SimplePlugInImpl) p;
                si.setPlugInHost(host);
            }

            // Spring - Kontext für PlugIn initialisieren. Falls vorhanden.
            GenericContext ctx = null;

            // The host is registered before the context and init, so lookups made during injection
            // or init find it.
            itsHosts.put(c, host);

            // Nur, wenn das PlugIn einen Kontext braucht
            if (c.isAnnotationPresent(PlugInContext.class)) {
                // A dedicated context is built only if the annotation is present and lists at
                // least one bean source. It is created and registered for the plugin class, then
                // fetched by its context type.
                PlugInContext x = c.getAnnotation(PlugInContext.class);
                List<String> contextSources = getContextSources(aPlugInDescriptor);
                if (CollectionUtils.isNotEmpty(contextSources)) {
				    GenericContextFactory.createAndRegister(
				        c,
				        contextSources.toArray(new String[0]),
				        x.contextType());
				    ctx = GenericContextFactory.getContext(x.contextType());
                }
            }

            // Default-Kontext nehmen, wenn der Standard-Kontext nicht gesetzt wurde.
            if (ctx == null) {
                // Plugins without a dedicated context, or whose annotation names no sources, use
                // the subclass's default context.
                ctx = getDefaultContext();
            }

            // Spring-Kontext Injektionen
            ctx.doInjections(p);

            // PlugIn registrieren
            getStartedPlugIns().put(aPlugInDescriptor.getPlugInId(), p);

            // plugin initialisieren
            p.init();
        } catch (PlugInException e) {
            // Aufräumen
            getStartedPlugIns().remove(className);
            // The entry added just before init is removed, so a failed plugin never counts as
            // started. A PlugInException is rethrown unchanged; anything else, including Errors
            // from newInstance or init, is wrapped.
            processPlugInThrowable(className, e);
            throw e;
        } catch (Throwable t) {
            // Aufräumen
            getStartedPlugIns().remove(className);
            processPlugInThrowable(className, t);
            // The wrapper's message is the throwable's toString, so it keeps the exception type
            // name.
            throw new PlugInException(t.toString(), t);
        } finally {
            // The watchdog is cleared and the context loader restored on success and on failure
            // alike.
            PlugInWatchDog.getWatchDog().setCurrentlyInitializingPlugIn(null);
            Thread.currentThread().setContextClassLoader(previousCL);
        }
    }

    /**
     * Liefert einen Default-Context für PlugIns ohne expliziten Context zurück.
     */
    protected abstract GenericContext getDefaultContext();

    /**
     * Only logs the failure; callers that want a crash entry add it themselves.
     */
    private void processPlugInThrowable(String aPlugInId, Throwable aThrowable) {
        if (aThrowable == null) {
            LOGGER.error("Plugin '" + aPlugInId + "' caused an error.");
        } else {
            LOGGER.error("Plugin '" + aPlugInId + "' caused an error. " + aThrowable.getMessage(), aThrowable);
        }
    }

    @Override
    public void afterStarted() {
        // Plugins are notified in the started map's sorted id order, which is not necessarily the
        // order in which they started.
        for (PlugIn plugIn : getStartedPlugIns().values()) {
            plugIn.editorStarted();
        }
    }

    @Override
    public void beforeExit() {
    }

    /**
     * Erzeugt eine PlugIn-Host-Instanz. Muss überschrieben werden.
     */
    protected abstract PlugInHost createPlugInHost(PlugIn p);

    @Override
    public Map<String, String> getCrashedPlugInIds() {
        // Returns the live internal map, not a copy.
        return itsCrashedPlugIns;
    }

    private void checkRequirements(IPlugInDescriptor aPlugInDescriptor, Map<String, PlugIn> activePlugIns) throws PlugInException {
        // The returned collection is modified by removeAll below. For example, if the plugin needs
        // {A, B} and {A, C} are started, {B} remains and the exception names B.
        Collection<String> requiredPlugInIds = PlugInUtils.obtainDirectDependentPlugIns(aPlugInDescriptor);

        // Alle direkten und indirekten Abhängigkeiten.
        ClassLoader loader = aPlugInDescriptor.getLoader();
        // The full transitive requirement set is stored on the descriptor each time a start is
        // attempted.
        aPlugInDescriptor.setAllRequiredPlugIns(PlugInUtils.obtainAllDependentPlugIns(aPlugInDescriptor.getPlugInId(), loader));

        // A copy of the started ids is taken so that the removeAll call cannot touch the started
        // map.
        Set<String> keySet = new TreeSet<String>(activePlugIns.keySet());
        requiredPlugInIds.removeAll(keySet);
        if (!requiredPlugInIds.isEmpty()) {
            String msg = itsResourceGrabber.getText("plugins.cannot-start",
                    aPlugInDescriptor.getPlugInId(), requiredPlugInIds.toString());
            throw new PlugInException(msg);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType)
        throws PlugInException {
        // The target plugin id comes from @PlugInDetail on the proxy interface; without it
        // Validate throws an IllegalArgumentException.
        PlugInDetail anno = aProxyType.getAnnotation(PlugInDetail.class);
        Validate.notNull(anno, "Proxy interface must be annotated with '" + PlugInDetail.class.getName() + "'");
        String aPlugInId = anno.plugInId();

        return getPlugInProxy(aProxyType, aPlugInId);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends PlugInProxy> T getPlugInProxy(Class<T> aProxyType, String aPlugInId)
        throws PlugInException {
        // A plugin that is not started yields null rather than an exception, unlike getPlugIn.
        PlugIn plugIn = getStartedPlugIns().get(aPlugInId);
        if (plugIn == null) {
            return null;
        }

        T ret;
        try {
            // The proxy is defined in the interface's class loader and sends each call through
            // PlugInProxyInvocationHandler to the live plugin instance.
            Object newProxyInstance = Proxy.newProxyInstance(
                    aProxyType.getClassLoader(),
                    new Class[]{aProxyType},
                    new PlugInProxyInvocationHandler(aPlugInId, aProxyType, plugIn));
            T proxy = aProxyType.cast(newProxyInstance);
            ret = proxy;
        } catch (NoSuchMethodException e) {
            LOGGER.warn(e, e);
            // The NoSuchMethodException declared by the handler's construction becomes a localized
            // PlugInException that also carries the plugin id.
            String message = itsResourceGrabber.getText(
                    "plugins.error.method-not-found", aPlugInId, e.getMessage());
            PlugInException plugInException = new PlugInException(message, aPlugInId);
            throw plugInException;
        }
        return ret;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends PlugIn> T getPlugIn(Class<T> plugIn) throws PlugInConfigurationError {
        String plugInId = PlugInUtils.getPlugInId(plugIn);

        // The id is derived from the requested class, and the lookup uses only that id.
        PlugIn pl = getStartedPlugIns().get(plugInId);

        // An absent plugin is a configuration error here, not a null result.
        if (pl == null) {
            throw new PlugInConfigurationError(itsResourceGrabber.getText(
                    "plugins.plugin-not-found", plugInId));
        }
        // The instance can fail this check even under the right id, for example when the requested
        // class and the plugin class come from different class loaders, which makes them distinct
        // types.
        if (!plugIn.isInstance(pl)) {
            throw new PlugInConfigurationError(itsResourceGrabber.getText(
                    "plugins.error.wrong-type", plugIn, plugIn.getName(),
                    pl.getClass().getName()));
        }

        T ret = plugIn.cast(pl);
        return ret;
    }

    @Override
    public void shutdownPlugIn(String aPlugInId) throws PlugInException {
        // The descriptor comes from the available plugins, which triggers discovery if it has not
        // run yet.
        IPlugInDescriptor origDescriptor = getDescriptor(aPlugInId);
        Map<String, IPlugInLifecycleAware> plugInAware = itsApplicationContext.getBeansOfType(IPlugInLifecycleAware.class);

        // Set only after shutdownSinglePlugIn returns, so the finally block can tell success from
        // failure.
        boolean success = false;

        List<IPlugInDescriptor> descriptors = Collections.singletonList(origDescriptor);
        for (IPlugInDescriptor descriptor : descriptors) {
            PlugInShutDownEvent event = new PlugInShutDownEvent(descriptor);
            try {
                // Listeners receive onPlugInShuttingDown first, then in finally either
                // onPlugInShutDown or onPlugInShutDownFailed. The exception itself propagates
                // unchanged.
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    bean.onPlugInShuttingDown(event);
                }
                shutdownSinglePlugIn(descriptor);
                success = true;
            } finally {
                for (IPlugInLifecycleAware bean : plugInAware.values()) {
                    if (success) {
                        bean.onPlugInShutDown(event);
                    } else {
                        bean.onPlugInShutDownFailed(event);
                    }
                }
            }
        }
    }

    private void shutdownSinglePlugIn(IPlugInDescriptor descriptor) throws PlugInException {
        String aPlugInId = descriptor.getPlugInId();
        // check whether it can be shutdown
        TreeMap<String, PlugIn> treeMap = new TreeMap<>(getStartedPlugIns());
        treeMap.remove(aPlugInId);
        Set<Entry<String, PlugIn>> entrySet = treeMap.entrySet();
        for (Iterator<Entry<String, PlugIn>> iterator = entrySet.iterator(); iterator.hasNext();) {
            Entry<String, PlugIn> entry = iterator.next();
            Set<String> dependentPlugIns = PlugInUtils.obtainDirectDependentPlugIns(entry.getKey(),
                    entry.getValue().getClass().getClassLoader());
            if (dependentPlugIns.contains(aPlugInId)) {
                String msg = itsResourceGrabber.getText("plugins.cannot-shutdown.required",
                        aPlugInId, entry.getKey());
                throw new PlugInException(msg);
            }
        }

        PlugIn plugIn = getStartedPlugIns().get(aPlugInId);

        Class< ? extends PlugIn> plugInClass;
        try {
            // Failure to load the class here becomes an Error, not a PlugInException.
            plugInClass = PlugInUtils.getPlugInClass(descriptor);
        } catch (ClassNotFoundException e) {
            throw new Error(e);
        }

        // The not-started check comes after class loading, so an unknown-but-loadable class gets a
        // localized "not found" PlugInException.
        if (plugIn == null) {
            String msg = itsResourceGrabber.getText("plugins.plugin-not-found", aPlugInId);
            throw new PlugInException(msg);
        }

        // Bereinige bestimmte Komponenten bei betroffenen Gruppen
        Collection<Component> object = PlugInWatchDog.getWatchDog().getComponents(plugIn);
        // The UI components the watchdog tracks for this plugin are fetched first, then the plugin
        // is marked as shutting down until the finally block clears it.
        PlugInWatchDog.getWatchDog().setShutdownPlugIn(plugIn);
        try {
            // The order is: the plugin's shutdown, its Spring context, its components, then the
            // registrations. If plugin.shutdown throws, the rest is skipped and the plugin stays
            // in the started and host maps, while the finally block still runs.
            plugIn.shutdown();
            // Shutdown Spring-Context
            GenericContextFactory.shutdown(plugInClass);

            if (object != null) {
                for (Component c : object) {
                    // Each component is detached from its parent container, which is then laid out
                    // and validated again; components without a parent are skipped.
                    Container parent = c.getParent();
                    if (parent != null) {
                        parent.remove(c);
                        parent.doLayout();
                        parent.validate();
                    }
                }
            }
            // deregistrieren
            getStartedPlugIns().remove(aPlugInId);

            // Host deregistrieren
            itsHosts.remove(plugInClass);

            // Resource-Bundle deregistrieren
            itsResourceGrabber.unregisterResources(plugInClass);
        } finally {
            // Runs even on failure, so a shutdown attempt always clears the plugin's crash record
            // and the watchdog's shutdown marker.
            itsCrashedPlugIns.remove(aPlugInId);
            PlugInWatchDog.getWatchDog().setShutdownPlugIn(null);
        }
    }

    @Override
    public boolean isPlugInStarted(String plugInId) {
        return getStartedPlugIns().containsKey(plugInId);
    }

    @Override
    public boolean isPlugInStarted2(Class< ? extends PlugInProxy> aPlugInProxyType) {
        // The target id comes from the proxy interface's annotation. Without it, this logs a
        // warning and returns false instead of throwing, unlike getPlugInProxy.
        PlugInDetail annotation = aPlugInProxyType.getAnnotation(PlugInDetail.class);
        if (annotation == null) {
            LOGGER.warn(new StringBuilder().append("PlugInProxy ").append(aPlugInProxyType).append(" does not provide a ").append(PlugInDetail.class).append(
                    "."
                            + "  Cannot determine the destination plugin").toString());
            return false;
        }
        String plugInId = annotation.plugInId();
        return isPlugInStarted(plugInId);
    }

    @Override
    public boolean isPlugInStarted(Class< ? extends PlugIn> plugIn) {
        // The id is derived from the class and only the started map is checked.
        return getStartedPlugIns().containsKey(PlugInUtils.getPlugInId(plugIn));
    }

    @Override
    public PlugInHost getPlugInHost(Class< ? extends PlugIn> aPlugInClass)
        throws PlugInConfigurationError {
        // Hosts are keyed by plugin class, so the lookup needs the same Class object that was
        // started.
        PlugInHost plugInHost = itsHosts.get(aPlugInClass);
        if (plugInHost == null) {
            throw new PlugInConfigurationError("No plugInHost for this plugIn ("
                    + aPlugInClass.getName()
                    + "). Possible it is not started.");
        }
        return plugInHost;
    }

    public void setDescriptionFinders(List<IDescriptionFinder> aDescriptionFinders) {
        // The list order is the priority order that obtainDescription uses.
        itsDescriptionFinders = aDescriptionFinders;
    }

    /**
     * Filter impl. Returns all PlugIns that shall be started by the
     * {@link IPlugInManager} when the application starts.
     * 
     */
    private List<IPlugInDescriptor> getApplicationStartPlugIns() {
        // A RuntimeException during discovery, sorting or filtering is logged and yields an empty
        // list, so startup goes on with no plugins started.
        try {
            Map<String, IPlugInDescriptor> plugInTable = getAvailablePlugIns();

            // Topologisch nach Abhängigkeiten sortieren.
            String[] availablePlugInIds = sort(plugInTable, getPlugInsGraph());

            List<IPlugInDescriptor> ret = new ArrayList<IPlugInDescriptor>();
            // The topological order is kept, and only the descriptors the StartupDecider accepts
            // are returned.
            for (String x : availablePlugInIds) {
                IPlugInDescriptor plugInDescriptor = plugInTable.get(x);
                if (isPlugInStartedOnStartup(plugInDescriptor)) {
                    ret.add(plugInDescriptor);
                }
            }
            return ret;
        } catch (RuntimeException e) {
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    private String[] sort(Map<String, IPlugInDescriptor> plugInTable, Topologic.Graph<String> graph) {
        // The ids start in the TreeMap's sorted key order, and then the topological comparator
        // reorders them by dependency.
        String[] availablePlugInIds = plugInTable.keySet().toArray(new String[0]);
        LOGGER.debug("PlugIn-order before sort: " + Arrays.toString(availablePlugInIds));
        Arrays.sort(availablePlugInIds, new Topologic.Comparator(graph));
        LOGGER.debug("PlugIn-order  after sort: " + Arrays.toString(availablePlugInIds));
        // Only at debug level is the inverted graph built, to log each plugin's transitive
        // requirements and the plugins that transitively require it.
        if (LOGGER.isDebugEnabled()) {
        	Topologic.Graph<String> reverse = Topologic.createInvertedGraph(graph);
            for (String availablePlugInClassName : availablePlugInIds) {
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' requires " + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName, graph).toArray()) + ".");
                LOGGER.debug(" plugin '" + availablePlugInClassName + "' is required by " + Arrays.toString(Topologic.getDeepDeps(availablePlugInClassName, reverse).toArray()) + ".");
            }
        }
        return availablePlugInIds;
    }

    /**
     * Liefert die Kontext-Quellen aus der {@link PlugInContext}-Annotation des PlugIns.
     */
    private List<String> getContextSources(IPlugInDescriptor aDescriptor) {
        try {
            LOGGER.debug("getContextSources()");

            // Turns the comma-separated beans attribute into trimmed entries: "a.xml, b.xml" gives
            // [a.xml, b.xml]. StringUtils.split drops empty tokens, so "a.xml,,b.xml" gives the
            // same result.
            ArrayList<String> ret = new ArrayList<String>();
            getStartupLogger().info("Processing PlugIn Metadata...");
            String className = aDescriptor.getPlugInId();
            getStartupLogger().info("Processing PlugIn Metadata (" + className + ")...");
            // Klasse suchen
            Class< ? extends PlugIn> plugInClass;
            try {
                // A missing annotation or a blank beans value leaves the list empty, so
                // startSinglePlugIn falls back to the default context.
                plugInClass = PlugInUtils.getPlugInClass(aDescriptor);
                if (plugInClass.isAnnotationPresent(PlugInContext.class)) {
                    PlugInContext x2 = plugInClass.getAnnotation(PlugInContext.class);
                    if (StringUtils.isNotBlank(x2.beans())) {
                        String[] ctxs = StringUtils.split(x2.beans(), ",");
                        if (ctxs.length > 0) {
                            for (String context : ctxs) {
                                context = StringUtils.trim(context);
                                ret.add(context);
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // A class that cannot be loaded is only logged, and the list stays empty.
                LOGGER.error("Object of class " + className + " cannot be instantiated.", e);
            }
            return ret;
        } catch (RuntimeException e) {
            // RuntimeExceptions are logged and turned into an empty list rather than ending the
            // plugin's start.
            LOGGER.error("Fehler in den PlugIns: " + e, e);
            return Collections.emptyList();
        }
    }

    /**
     * Ermittelt alle Suchstrategien für mögliche PlugIns.
     */
    private List<IPlugInFinder> getPlugInFinders() {
        // Finders are added in a fixed order: class path, bean XML, then one per extension folder.
        // Because later finders overwrite earlier ones on duplicate ids, extension folders win.
        List<IPlugInFinder> finders = new ArrayList<IPlugInFinder>();
        ClassLoader parentClassLoader = getParentClassLoader();

        try {
            // Prepends the base directory to the JVM class path with the platform separator; with
            // the default base "." and a class path of lib/a.jar on Unix this gives ".:lib/a.jar".
            String classPath = getBaseDir() + File.pathSeparator
                    + System.getProperty("java.class.path");

            PlugInClassFilesInClassPathPlugInFinder finder = new PlugInClassFilesInClassPathPlugInFinder(
                    parentClassLoader, classPath);
            finders.add(finder);
        }
        // keine PlugIns aus dem Dateisystem
        catch (SecurityException e) {
            // A SecurityException skips only this group of finders, and discovery goes on with the
            // others.
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }

        finders.add(new PlugInBeanXmlPlugInFinder(parentClassLoader));

        try {
            for (File extensionFolder : getExtensionsFolders()) {
                finders.add(new ExtensionsFolderPlugInFinder(parentClassLoader, extensionFolder));
            }
        }
        // keine PlugIns aus dem Dateisystem
        catch (SecurityException e) {
            LOGGER.info("Keine PlugIns aus dem Dateisystem lesbar.", e);
        }

        return finders;
    }

    /**
     * Liefert den Basis-Classloader für alle geladenen PlugIn-Classes.
     * 
     * @return Classloader
     */
    protected ClassLoader getParentClassLoader() {
        // Subclasses can override this to give plugin classes a different parent; by default it is
        // the loader of the PlugIn interface.
        ClassLoader parentClassLoader = PlugIn.class.getClassLoader();
        return parentClassLoader;
    }

    private Map<String, IPlugInDescriptor> findAvailablePlugIns() {
        LOGGER.debug("entering");
        getStartupLogger().info("Searching for PlugIns...");
        // A TreeMap keyed by plugin id, so later iteration is in sorted id order.
        Map<String, IPlugInDescriptor> sum = new TreeMap<String, IPlugInDescriptor>();
        for (IPlugInFinder finder : getPlugInFinders()) {
            try {
                LOGGER.info("Searching for PlugIns... (" + finder.toString() + ")");
                // A ParserConfigurationException from one finder is logged, and the remaining
                // finders still run.
                Collection<IPlugInDescriptor> found = finder.findPlugIns();

                for (IPlugInDescriptor plugInDescriptor : found) {
                    // A duplicate id replaces the earlier descriptor, so the last finder to report
                    // an id decides which descriptor is kept.
                    sum.put(plugInDescriptor.getPlugInId(), plugInDescriptor);
                }
                getStartupLogger().info("Searching for PlugIns... (" + finder.toString() + ") " + sum.size());
            } catch (ParserConfigurationException e) {
                LOGGER.error(e, e);
            }
        }

        // Gib Extension-PlugIns ihre benötigten PlugIn-IDs bekannt.
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            PlugInUtils.obtainDirectDependentPlugIns(plugInDescriptor);

            ClassLoader loader = plugInDescriptor.getLoader();
            // Each descriptor gets its full transitive requirement set, computed with its own
            // class loader.
            plugInDescriptor.setAllRequiredPlugIns(PlugInUtils.obtainAllDependentPlugIns(plugInDescriptor.getPlugInId(), loader));

            // Extension class loaders are told every id their plugin requires.
            if (loader instanceof ExtensionClassLoader) {
                ExtensionClassLoader eLoader = (ExtensionClassLoader) loader;
                Set<String> requiredPlugInIds = plugInDescriptor.getRequiredPlugInIds();
                for (String string : requiredPlugInIds) {
                    eLoader.addRequiredPlugIn(string);
                }
            }
        }

        // The map is published before descriptions and details are filled in, so nested calls to
        // getAvailablePlugIns already see it and do not start discovery again.
        itsAvailablePlugIns = Collections.unmodifiableMap(sum);
        LOGGER.debug("PlugIns gefunden: " + sum.size());

        // Description and details are set on the descriptor objects themselves, which stay mutable
        // behind the unmodifiable map.
        for (IPlugInDescriptor plugInDescriptor : sum.values()) {
            // Set description.
            obtainDescription(plugInDescriptor);

            // Set details.
            obtainDetails(plugInDescriptor);
        }

        LOGGER.debug("leaving");
        return sum;
    }

    /**
     * Ermittelt Details zum PlugIn.
     */
    private void obtainDetails(IPlugInDescriptor aPlugInDescriptor) {
        try {
            // The descriptor is cast to PlugInDescriptor below, so the finders must produce that
            // type.
            Class< ? extends PlugIn> clazz = PlugInUtils.getPlugInClass(aPlugInDescriptor);
            if (clazz.isAnnotationPresent(PlugInDetail.class)) {
                PlugInDetail detail = clazz.getAnnotation(PlugInDetail.class);

                ((PlugInDescriptor) aPlugInDescriptor).setDisplayName(detail.displayName());
                ((PlugInDescriptor) aPlugInDescriptor).setDaemon(detail.daemon());

                // Set Icon
                String iconPath = detail.icon();
                // A blank icon path is only logged at debug level; no icon is set.
                if (StringUtils.isBlank(iconPath)) {
                    LOGGER.debug("no iconPath set. " + aPlugInDescriptor.getPlugInId());
                } else {
                    // The icon path is resolved through the plugin's own class loader, and a path
                    // that cannot be resolved only logs a warning.
                    URL resource = aPlugInDescriptor.getLoader().getResource(iconPath);
                    if (resource == null) {
                        LOGGER.warn("iconPath '" + iconPath + "' could not be resolved. plugInId=" + aPlugInDescriptor.getPlugInId() + "; " +
                                "classloader=" + aPlugInDescriptor.getLoader());
                    } else {
                        Icon icon = new ImageIcon(resource);

                        ((PlugInDescriptor) aPlugInDescriptor).setIcon(icon);
                    }
                }

                // Service descriptors are built only for ServicePlugIn classes that declare at
                // least one service.
                if (ServicePlugIn.class.isAssignableFrom(clazz)) {
                    ServicePlugInDetail[] services = detail.services();
                    if (services != null && services.length > 0) {
                        HashSet<ServiceDescriptor> descriptors = new HashSet<ServiceDescriptor>(services.length);
                        for (ServicePlugInDetail spig : services) {
                            descriptors.add(new ServiceDescriptor(spig.service(), spig.api(), spig.implementation()));
                        }
                        ((PlugInDescriptor) aPlugInDescriptor).setServiceDescriptors(descriptors);
                    }
                }
            } else {
                // A class without the annotation is only warned about here; startSinglePlugIn
                // later rejects it.
                LOGGER.warn("PlugIn '" + aPlugInDescriptor + "' hat keine @PlugInDetail-Annotation.");
            }
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded leaves the descriptor without details instead of
            // ending discovery.
            LOGGER.error(e, e);
        }
    }

    /**
     * Gibt das Programm-Grundverzeichnis zurück.
     * 
     * @return File
     */
    protected File getBaseDir() {
        // Relative to the working directory; subclasses override it to move both the class-path
        // entry and the default extension folder.
        return new File(".");
    }

    /**
     * Bestimmt die Ordner, in denen Erweiterungen erwartet werden.
     * 
     * @return File
     */
    private File[] getExtensionsFolders() throws SecurityException {
        // Computed once as the absolute path of "Erweiterungen" under the base directory, unless
        // setExtensionsPath already set the folders.
        if (itsExtensionsFolders == null) {
            itsExtensionsFolders = new File[]{new File(getBaseDir(), DEFAULT_EXTENSIONS_FOLDERNAME).getAbsoluteFile()};
            LOGGER.info("Extensions Folders : " + ArrayUtils.toString(itsExtensionsFolders));
        }
        return itsExtensionsFolders;
    }

    /**
     * Setzt den Pfad des Extension-Folders. Alternativ zu {@link #getExtensionsFolders()}.
     * 
     * @param aExtensionsPath String
     */
    public void setExtensionsPath(String aExtensionsPath) {
        LOGGER.debug("extension path: " + aExtensionsPath);
        // The path is split on semicolons whatever the platform, and empty tokens are dropped:
        // "ext1;;/opt/ext2" gives two absolute folders. It must be called before discovery to have
        // any effect.
        String[] aFolders = StringUtils.split(aExtensionsPath, ";");
        File[] files = new File[0];
        for (String aFolder : aFolders) {
            File absoluteFolder = new File(aFolder).getAbsoluteFile();
            files = (File[]) ArrayUtils.add(files, absoluteFolder);
        }
        itsExtensionsFolders = files;
    }

    @Override
    public Map<String, IPlugInDescriptor> getAvailablePlugIns() {
        LOGGER.debug("entering");
        // Only the first call discovers and validates; later calls return the cached map until
        // removePlugIn replaces it.
        if (itsAvailablePlugIns == null) {
            findAvailablePlugIns();
            validatePlugIns();
        }

        LOGGER.debug("leaving");
        return itsAvailablePlugIns;
    }

    private void validatePlugIns() {
        // Only logs warnings and removes nothing, so plugins with unmet requirements still reach
        // the startup order.
        Set<Entry<String, IPlugInDescriptor>> entrySet = itsAvailablePlugIns.entrySet();
        DaemonFindingPlugInVisitor visitor = new DaemonFindingPlugInVisitor();
        // Visiting goes through getAvailablePlugIns, which returns the map already published by
        // findAvailablePlugIns.
        visitPlugIns(visitor);

        for (Entry<String, IPlugInDescriptor> entry : entrySet) {
            String id = entry.getKey();
            IPlugInDescriptor descriptor = entry.getValue();
            if (!itsAvailablePlugIns.keySet().containsAll(descriptor.getRequiredPlugInIds())) {
                LOGGER.warn("PlugIn '" + id + "' requires unknown plugins: " + StringUtils.join(CollectionUtils.subtract(descriptor.getRequiredPlugInIds(), itsAvailablePlugIns.keySet()).toArray(), ", "));
            }

            // A daemon is expected to require only daemons. For example, daemon D requiring {X, Y}
            // while only Y is a daemon logs a warning that lists X.
            if (descriptor.isDaemon()
                    && !visitor.getDaemonPlugInIds().containsAll(descriptor.getRequiredPlugInIds())) {
                LOGGER.warn("Daemon PlugIn '" + id + "' requires at least one non daemon plugin: " + StringUtils.join(CollectionUtils.subtract(descriptor.getRequiredPlugInIds(), visitor.getDaemonPlugInIds()).toArray(), ", "));
            }
        }
        LOGGER.info("Plugin validation finished.");
    }

    private List<IDescriptionFinder> getDescriptionFinders() {
        return itsDescriptionFinders;
    }

    /**
     * Ermittelt die Beschreibung für ein PlugIn.
     */
    protected void obtainDescription(IPlugInDescriptor aPlugInDescriptor) {
        List<IDescriptionFinder> descriptionProviders = getDescriptionFinders();

        // The first finder that returns a non-blank description wins. A finder that throws is
        // logged at debug level and the next one is tried.
        for (IDescriptionFinder descriptionProvider : descriptionProviders) {
            try {
                String desc = descriptionProvider.findDescription(aPlugInDescriptor);
                if (!StringUtils.isNotBlank(desc)) {
                    continue;
                }
                ((PlugInDescriptor) aPlugInDescriptor).setDescription(desc);
                break;
            } catch (Throwable t) {
                LOGGER.debug(t, t);
            }
        }
    }

    @Override
    public Topologic.Graph<String> getPlugInsGraph() {
        Collection<IPlugInDescriptor> descriptors = getAvailablePlugIns().values();
        Set<String> localPlugInIds = new TreeSet<String>();
        for (IPlugInDescriptor piDesc : descriptors) {
            localPlugInIds.add(piDesc.getPlugInId());
        }

        TreeMap<String, Set<String>> map = new TreeMap<String, Set<String>>();
        for (IPlugInDescriptor piDesc : descriptors) {
            // Each id is mapped to its required ids, and a null requirement set becomes an empty
            // set, so every plugin appears as a node.
            Set<String> requiredPlugInIds = piDesc.getRequiredPlugInIds();
            if (requiredPlugInIds == null) {
                requiredPlugInIds = Collections.emptySet();
            }
            Set<String> put = map.put(piDesc.getPlugInId(), requiredPlugInIds);
            // Ensures that each plugin id is put into the graph only once.
            Validate.isTrue(put == null);
        }
        return new Topologic.MapGraph<String>(map);
    }

    @Override
    public IPlugInDescriptor getDescriptor(String aPlugInId) {
        // Returns null for an unknown id, and triggers discovery on the first call.
        return getAvailablePlugIns().get(aPlugInId);
    }

    @Override
    public Map<String, PlugIn> getStartedPlugIns() {
        // Returns the live internal map, which start and shutdown change.
        return itsStartedPlugIns;
    }

    @Override
    public void visitPlugIns(IPlugInVisitor visitor) {
        // Descriptors are visited in sorted id order over the cached map.
        for (IPlugInDescriptor desc : getAvailablePlugIns().values()) {
            visitor.visit(desc);
        }
    }

    /**
     * @param aPlugInDescriptor
     *            IPlugInDescriptor
     * @throws PlugInException
     *             Exception
     */
    public void removePlugIn(IPlugInDescriptor aPlugInDescriptor) throws PlugInException {
        Validate.notNull(aPlugInDescriptor, "Parameter 'aPlugInDescriptor' must not be null.");
        String aPlugInId = aPlugInDescriptor.getPlugInId();
        // A running plugin cannot be removed; it has to be shut down first.
        if (getStartedPlugIns().containsKey(aPlugInId)) {
            throw new PlugInException(itsResourceGrabber.getText("plugins.alreadyRunning"));
        }

        ExtensionClassLoaderRepository impl = ExtensionClassLoaderRepository.getImpl();
        // Only an ExtensionClassLoader is taken out of the repository and closed; a failure to
        // close it is logged and removal goes on.
        ClassLoader classLoader = impl.getClassLoader(aPlugInDescriptor.getExtensionId());
        if (classLoader instanceof ExtensionClassLoader) {
            impl.removeClassLoader(aPlugInDescriptor.getExtensionId());
            ExtensionClassLoader eClassLoader = (ExtensionClassLoader) classLoader;
            try {
                eClassLoader.close();
            } catch (IOException ioe) {
                LOGGER.warn("Error closing ExtensionClassLoader", ioe);
            }
        }

        // The available plugins are held as an unmodifiable map, so it is replaced.
        Map<String, IPlugInDescriptor> remainingPlugIns = new TreeMap<String, IPlugInDescriptor>(itsAvailablePlugIns);
        // The descriptor is dropped from a copy, which is published again as unmodifiable, and the
        // plugin's crash record is cleared.
        remainingPlugIns.remove(aPlugInId);
        itsAvailablePlugIns = Collections.unmodifiableMap(remainingPlugIns);
        itsCrashedPlugIns.remove(aPlugInId);
    }

    protected Logger getStartupLogger() {
        // Subclasses can override this to send startup progress messages to another logger.
        return LOGGER;
    }
}
