/*
 * Builds the dispatch tables behind a plug-in proxy and forwards each proxy call, either to the
 * plug-in instance or to an inner helper that answers questions about that plug-in. The
 * constructor walks the methods of Object and of the proxy interface with all its superinterfaces.
 * It binds each method to a same-signature public method of the plug-in, or else to a helper
 * method, and fails if neither exists. invoke then rejects calls to plug-in methods unless the
 * plug-in manager still lists this very instance as started. Exceptions from the target are
 * unwrapped and rethrown only if unchecked or declared by the interface method.
 */
package seeme.system.plugin.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInConfigurationError;
import seeme.plugin.PlugInNotStartedException;
import seeme.plugin.PlugInProxy;
import seeme.plugin.PlugInPublishedMethod;
import seeme.system.ctx.GenericContextFactory;
import seeme.system.ctx.SystemContext;
import seeme.system.plugin.IPlugInManager;

class PlugInProxyInvocationHandler implements InvocationHandler {

	/**
	 * Target for interface methods the plug-in itself lacks; calls routed here bypass the started
	 * check in invoke, so these methods still answer after shutdown.
	 */
	class ProxyHelper {
		
		public ClassLoader getPlugInClassLoader() {
			return PlugInProxyInvocationHandler.this.itsPlugInClassLoader;
		}
		
		public String getPlugInId() {
			return PlugInProxyInvocationHandler.this.itsPlugInId;
		}
		
		public boolean isStarted() {
			final SystemContext context = GenericContextFactory.getContext(SystemContext.class);
			final IPlugInManager plugInManager = context.getPlugInManager();
			final Map<String, PlugIn> startedPlugIns = plugInManager.getStartedPlugIns();
			// Identity comparison: if the plug-in is restarted under the same id with a new
			// instance, this proxy reports not started even though the id is present.
			final boolean result = startedPlugIns.get(PlugInProxyInvocationHandler.this.itsPlugInId) == PlugInProxyInvocationHandler.this.itsSubject;
			return result;
		}

		public Class<PlugIn> getPlugInClass() {
			return (Class<PlugIn>) PlugInProxyInvocationHandler.this.itsSubject.getClass();
		}
	}

	private final static Logger LOGGER = Logger .getLogger(PlugInProxyInvocationHandler.class);

	private final PlugIn itsSubject;
	private final ClassLoader itsPlugInClassLoader;
	private final String itsPlugInId;
	/**
	 * Both maps are keyed by the interface Method that Proxy passes to invoke and are filled only
	 * in the constructor; this one holds either itsSubject or itsProxyHelper.
	 */
	private final Map<Method, Object> itsTargetObjectMap = new HashMap<Method, Object>();
	/**
	 * Maps an interface Method to the Method actually invoked, declared either on the plug-in
	 * class or on ProxyHelper.
	 */
	private final Map<Method, Method> itsTargetMethodMap = new HashMap<Method, Method>();
	private final ProxyHelper itsProxyHelper;

	PlugInProxyInvocationHandler(String aPlugInId, Class<? extends PlugInProxy> aProxyClass,
			PlugIn aPlugInInstance) throws NoSuchMethodException {
		this.itsProxyHelper = new ProxyHelper();
		this.itsSubject = aPlugInInstance;
		this.itsPlugInClassLoader = aPlugInInstance.getClass().getClassLoader();
		this.itsPlugInId = aPlugInId;

		Set<Class<?>> todo = new HashSet<Class<?>>();
		// Object is seeded explicitly because getMethods on an interface leaves out Object's
		// methods, yet Proxy still routes equals, hashCode and toString to the handler.
		todo.add(Object.class);
		todo.add(aProxyClass);
		while (!todo.isEmpty()) {
			// Picks an arbitrary element, as HashSet has no order; an interface reachable by two
			// paths may be processed twice, which just rewrites the same map entries.
			final Class<?> currentType = todo.toArray(new Class<?>[0])[0];
			todo.remove( currentType );

			final Method[] methods = currentType.getMethods();
			for (Method currentMethod : methods) {
				LOGGER.debug(currentMethod.toGenericString());
				try {
					// Lookup by name and exact parameter types among public methods of the runtime
					// plug-in class, inherited ones included.
					Method mappedMethod = this.itsSubject.getClass().getMethod(currentMethod.getName(), currentMethod.getParameterTypes());
					// Return types must be the identical Class; an interface method returning
					// Object whose plug-in version returns String is rejected.
					if (mappedMethod.getReturnType() != currentMethod.getReturnType()) {
						throw new NoSuchMethodException(currentMethod.toGenericString() + " has wrong return type. (expected: '" + mappedMethod.getReturnType().getName() + "'");
					}
					
					PlugInPublishedMethod anno = mappedMethod.getAnnotation(PlugInPublishedMethod.class);
					final boolean definedInProxy = PlugInProxy.class.isAssignableFrom(currentMethod.getDeclaringClass());
					// Only methods declared in a PlugInProxy subtype get the hint; methods coming
					// from Object, such as toString, are not reported.
					if ( definedInProxy && anno == null) {
						LOGGER.info("method " + mappedMethod.toGenericString() + " might be annotated with @" + PlugInPublishedMethod.class.getName() + ".");
						LOGGER.info("  try:  @" + PlugInPublishedMethod.class.getName() + "(...)");
					}
					
					this.itsTargetMethodMap.put(currentMethod, mappedMethod);
					this.itsTargetObjectMap.put(currentMethod, this.itsSubject);
				} catch (NoSuchMethodException aNsme) {
					// search in the proxy helper
					try {
						// getDeclaredMethod finds only methods declared on ProxyHelper itself, so
						// Object methods never resolve here and must come from the plug-in class.
						Method mappedMethod = ProxyHelper.class.getDeclaredMethod(currentMethod.getName(), currentMethod.getParameterTypes());
						if (mappedMethod.getReturnType() != currentMethod.getReturnType()) {
							throw new NoSuchMethodException(currentMethod.toGenericString() + " has wrong return type. (expected: '" + mappedMethod.getReturnType().getName() + "'");
						}

						this.itsTargetMethodMap.put(currentMethod, mappedMethod);
						this.itsTargetObjectMap.put(currentMethod, this.itsProxyHelper);
					} catch (NoSuchMethodException notInHelper) {
						// The plug-in lookup's exception is rethrown, not the helper's, so the
						// caller sees why the plug-in class failed to match.
						throw aNsme;
					}
				}
			}
			// Queues the superinterfaces so that methods inherited by the proxy interface are
			// mapped as well.
			todo.addAll( Arrays.asList( currentType.getInterfaces() ) );
		}
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		Object target = this.itsTargetObjectMap.get(method);
		// Short-circuit: helper methods skip the plug-in manager lookup entirely.
		boolean isStarted = target == this.itsProxyHelper || this.itsProxyHelper.isStarted();
		if (!isStarted) {
			throw new PlugInNotStartedException("PlugIn '" + this.itsPlugInId + "' was shutdown.");
		}

		Method mapped = this.itsTargetMethodMap.get(method);
		try {
			// args is passed straight through; Proxy supplies null for no-argument methods, which
			// Method.invoke accepts.
			final Object retValue = mapped.invoke(target, args);
			return retValue;
		} catch (InvocationTargetException ite) {
			final Throwable targetException = ite.getTargetException();

			// RuntimeException and Error leave unchanged, before the declared checked types are
			// tried.
			rethrowUnchecked(targetException);

			// Exception types of the interface method, not the plug-in method, decide which
			// checked exceptions may pass, because only those are legal for the proxy caller.
			final Class<Throwable>[] declaredExceptionTypes = (Class<Throwable>[]) (Class[]) method.getExceptionTypes();
			for (Class<Throwable> cast : declaredExceptionTypes) {
				rethrowChecked(targetException, cast);
			}

			// Reached for a checked exception the interface does not declare; wrapping it avoids
			// the UndeclaredThrowableException Proxy would otherwise raise.
			final PlugInConfigurationError error = new PlugInConfigurationError("Throwable thrown in "
					+ PlugIn.class.getName() + ", that was not declared in "
					+ PlugInProxy.class.getName() + " ("
					+ Arrays.toString( declaredExceptionTypes ) + "). Fix Proxy Interface! ",
					targetException);
			LOGGER.error(error, error);
			throw error;
		}
	}

	private static void rethrowUnchecked(Throwable aThrowable) throws Error, RuntimeException {
		rethrowChecked(aThrowable, RuntimeException.class);
		rethrowChecked(aThrowable, Error.class);
	}

	/**
	 * Throws aThrowable typed as T when it is an instance of aThrowableType and returns normally
	 * otherwise; a null throwable is ignored before the type is checked.
	 */
	private static <T extends Throwable> void rethrowChecked(
			Throwable aThrowable, Class<T> aThrowableType) throws T {
		if (aThrowable == null) {
			return;
		}
		Validate.notNull(aThrowableType, "Parameter 'aType' must not be null.");
		if (aThrowableType.isInstance(aThrowable)) {
			throw (T) aThrowable;
		}
	}
}
