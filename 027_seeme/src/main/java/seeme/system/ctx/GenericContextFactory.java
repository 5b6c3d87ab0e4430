package seeme.system.ctx;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.AbstractXmlApplicationContext;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInContext;
import seeme.system.ctx.spring.BeanFetcher;
import seeme.system.ctx.spring.DistributedXmlApplicationContext;
import seeme.system.plugin.NullPlugIn;

/**
 * GenericContextFactory factory class. For every needed Proxy variants of
 * context will be created.<br>
 * Fundamentally every {@link PlugIn} wraps its own context, so that it doesnt
 * see the internal dependencies of other plug-ins.
 * 
 */
public abstract class GenericContextFactory {
    private static final Logger LOGGER = Logger.getLogger(GenericContextFactory.class);

    /**
     * Keyed by context interface; a later registration with the same interface silently replaces
     * the earlier proxy. Plain HashMap with no locking, so registration and lookup are expected on
     * one thread.
     */
    private static Map<Class<? extends GenericContext>, GenericContext> contextTypeToContextInstance = new HashMap<Class<? extends GenericContext>, GenericContext>();
    /**
     * One application context per owner type; registering the same owner twice replaces the entry
     * without closing the previous context.
     */
    private static Map<Class<? extends PlugIn>, AbstractXmlApplicationContext> ownerTypeToApplicationContext = new HashMap<Class<? extends PlugIn>, AbstractXmlApplicationContext>();

    /**
     * Creates a context.
     * 
     * @param aOwnerType
     *            owner plug-in type of the context. E.g. {@link NullPlugIn} for
     *            the context of the editor itself, the specific plug-in type
     *            for a {@link PlugIn}.
     * @param aContextSources
     *            the resources, from which the context will be loaded
     * @param aTargetType
     *            the primary proxy type of the context
     * @param additionalTargetTypes
     *            additional proxy types of the context, which the
     *            {@link GenericContext} proxy implements
     */
    @SafeVarargs
    public static void createAndRegister(Class<? extends PlugIn> aOwnerType, String[] aContextSources,
            Class<? extends GenericContext> aTargetType, Class<? extends GenericContext>... additionalTargetTypes) {
        // validation
        Validate.notNull(aTargetType, "Parameter 'aTargetType' must not be null.");
        // java.lang.reflect.Proxy can only implement interfaces, so a class type would fail later
        // at proxy creation.
        Validate.isTrue(aTargetType.isInterface(), "Parameter 'aTargetType' must be an interface type.");
        Validate.notNull(aOwnerType, "Parameter 'aOwnerType' must not be null.");
        Validate.notNull(aContextSources, "Parameter 'aContextSources' must not be null.");

        // create and refresh context
        AbstractXmlApplicationContext ctx = new DistributedXmlApplicationContext(aOwnerType.getClassLoader(),
                aContextSources);
        // Refresh before wrapping, so bean definitions are loaded and the fetcher can resolve
        // beans immediately; a broken XML source throws here and nothing is registered.
        ctx.refresh();
        String message;
        // NullPlugIn marks the editor's own context, which gets a fixed display name instead of a
        // plug-in name.
        if (aOwnerType != NullPlugIn.class) {
            message = "Creating spring context for " + aOwnerType.getName() + ". (" + aTargetType.getName() + ")";
            ctx.setDisplayName("Context for '" + aOwnerType.getName() + "'");
        } else {
            message = "Creating spring editor context. (" + aTargetType.getName() + ")";
            ctx.setDisplayName("Editor context");
        }
        LOGGER.info(message);

        // create context proxy
        InvocationHandler fetcher = new BeanFetcher(ctx);
        GenericContext proxy = createProxy(fetcher, aTargetType, additionalTargetTypes);

        // register context proxy
        contextTypeToContextInstance.put(aTargetType, proxy);
        // Every additional type maps to the same proxy, so all of them share one application
        // context.
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            contextTypeToContextInstance.put(additionalTargetType, proxy);
        }

        // register context
        ownerTypeToApplicationContext.put(aOwnerType, ctx);
    }

    /**
     * Closes the context of the given owner and unregisters its proxies.
     * 
     * @param aOwnerType
     *            owner plug-in type of the context. E.g. {@link NullPlugIn} for
     *            the context of the editor itself, the specific plug-in type
     *            for a {@link PlugIn}.
     * @param additionalTargetTypes
     *            additional proxy types of the context, which the
     *            {@link GenericContext} proxy implements
     */
    @SafeVarargs
    public static void shutdown(Class<? extends PlugIn> aOwnerType,
            Class<? extends GenericContext>... additionalTargetTypes) {
        // context
        AbstractXmlApplicationContext ctx = ownerTypeToApplicationContext.get(aOwnerType);
        // Closing is skipped for an unknown owner, making shutdown safe to call twice.
        if (ctx != null) {
            ConfigurableApplicationContext confCtx = ctx;
            confCtx.close();
        }
        ownerTypeToApplicationContext.remove(aOwnerType);

        // proxies
        if (aOwnerType.isAnnotationPresent(PlugInContext.class)) {
            // Only the type named in @PlugInContext is removed; a primary type registered without
            // that annotation stays in the map.
            contextTypeToContextInstance.remove(aOwnerType.getAnnotation(PlugInContext.class).contextType());
        }
        // Callers must pass the same additional types used at creation, or those proxies stay
        // registered against a closed context.
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            contextTypeToContextInstance.remove(additionalTargetType);
        }
    }

    /**
     * Retrieve a registered context proxy.
     * 
     * @param aTargetType
     *            context of the proxy. For editor context this is
     *            {@link SystemContext}. For a {@link PlugIn} the plug-in
     *            dependent.
     * @return the proxy
     */
    public static <T extends GenericContext> T getContext(Class<T> aTargetType) {
        Validate.notNull(aTargetType, "Parameter 'aTargetType' must not be null.");
        @SuppressWarnings("unchecked")
        T t = (T) contextTypeToContextInstance.get(aTargetType);
        return t;
    }

    /**
     * Creates a context proxy.
     * 
     * @param aHandler
     *            handler backing proxy method invocation
     * @param aContextPrimaryType
     *            the primary type of the proxy. This is the type of the
     *            returning proxy instance.
     * @param additionalTargetTypes
     *            additional proxy types of the context, which the
     *            {@link GenericContext} proxy implements
     * @return the created proxy instance
     */
    @SuppressWarnings("unchecked")
    @SafeVarargs
    private static <T extends GenericContext> T createProxy(InvocationHandler aHandler, Class<T> aContextPrimaryType,
            Class<? extends GenericContext>... additionalTargetTypes) {
        // collect all interfaces of primary proxy type
        Validate.isTrue(aContextPrimaryType.isInterface(), "Parameter must be an interface.");
        // Added after its super-interfaces so the primary type's own declared methods are
        // validated too.
        List<Class<?>> interfaces = ClassUtils.getAllInterfaces(aContextPrimaryType);
        interfaces.add(aContextPrimaryType);

        // for all additional context types ....
        for (Class<? extends GenericContext> additionalTargetType : additionalTargetTypes) {
            // ... add as interface
            interfaces.add(additionalTargetType);

            // ... add all there sub interfaces
            List<Class<?>> allInterfaces = ClassUtils.getAllInterfaces(additionalTargetType);
            interfaces.addAll(allInterfaces);
        }

        // check all interfaces
        for (Class<?> interfaze : interfaces) {
            for (Method m : interfaze.getDeclaredMethods()) {
                // only check methods of non-GenericContext interfaces, as
                // GenericContext methods have nothing to do with fetching
                // bean-aliases
                if (m.getDeclaringClass() != GenericContext.class) {
                    Validate.isTrue(m.getParameterTypes().length == 0, "Method '" + m + "' must not have a parameter.");
                    Validate.isTrue(m.getAnnotation(Resource.class) != null, "Method '" + m
                            + "' must have a @Resource annotation.");
                    Validate.isTrue(!StringUtils.isBlank(m.getAnnotation(Resource.class).name()), "@Resource annotation of method '"
                            + m + "' must have a name().");
                    Validate.isTrue(!m.getReturnType().isPrimitive(), "Method '" + m + "' must not return a primitive.");
                    Validate.isTrue(m.getReturnType() != void.class, "Method '" + m + "' must not return void.");
                    Validate.isTrue(m.getExceptionTypes().length == 0, "Method '" + m + "' must not throw any exception.");
                }
            }
        }

        // create proxy
        Class<?>[] proxyInterfaces = new Class<?>[] { aContextPrimaryType };
        // Only the primary and additional types are given to Proxy; their super-interfaces are
        // implied. Duplicates among them make newProxyInstance throw IllegalArgumentException.
        proxyInterfaces = (Class<?>[]) ArrayUtils.addAll(proxyInterfaces, additionalTargetTypes);
        // Uses the primary type's class loader, so every additional type must be visible from it.
        Object proxy = Proxy.newProxyInstance(aContextPrimaryType.getClassLoader(), proxyInterfaces, aHandler);

        // return proxy as our primary type
        T result = aContextPrimaryType.cast(proxy);
        return result;
    }
}
