/*
 * Static helpers that treat a plug-in id as the fully qualified name of its class. They load
 * plug-in classes without initializing them, read required plug-in ids from the PlugInDetail
 * annotation and test whether a class qualifies as a plug-in. Dependency lookups degrade to an
 * empty set when the class cannot be loaded or its annotation cannot be read.
 */
package seeme.system.plugin.impl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

import seeme.plugin.PlugIn;
import seeme.plugin.PlugInDetail;
import seeme.system.plugin.IPlugInDescriptor;

public class PlugInUtils {

	private final static Logger LOGGER = Logger.getLogger(PlugInUtils.class);

	/**
	 * Loads through the current thread's context class loader; passing false skips static
	 * initializers until the class is first used.
	 */
	public static Class<?> forName(String name) throws ClassNotFoundException {
		final ClassLoader cl = Thread.currentThread().getContextClassLoader();
		final Class<?> clazz = Class.forName(name, false, cl);
		return clazz;
	}

	/**
	 * The id and the class name are the same string, so this only null-checks and returns it.
	 */
	static String getClassNameByPlugInId(final String aPlugInId) {
		Validate.notNull(aPlugInId);
		final String className = aPlugInId;
		return className;
	}

	static String getClassNameByPlugInId(IPlugInDescriptor aPlugInDescriptor) {
		Validate.notNull(aPlugInDescriptor);
		final String className = aPlugInDescriptor.getPlugInId();
		return className;
	}

	/**
	 * The inverse mapping: the id is the runtime class's name, e.g. a plug-in of class a.b.Foo has
	 * id "a.b.Foo".
	 */
	static String getPlugInId(PlugIn aPlugIn) {
		Validate.notNull(aPlugIn);
		return getPlugInId(aPlugIn.getClass());
	}

	static String getPlugInId(Class<? extends PlugIn> aPlugInClass) {
		Validate.notNull(aPlugInClass);
		return getPlugInId(aPlugInClass.getName());
	}

	static String getPlugInId(String aPlugInClassName) {
		Validate.notNull(aPlugInClassName);
		return aPlugInClassName;
	}

	/**
	 * Unchecked cast: a loaded class that is not a PlugIn subtype passes here and fails only where
	 * it is used as one.
	 */
	public static Class<? extends PlugIn> getPlugInClass(String aPlugInId, ClassLoader aClassLoader) throws ClassNotFoundException {
		final String className = getClassNameByPlugInId(aPlugInId);
		@SuppressWarnings("unchecked")
		final Class<? extends PlugIn> clazz = (Class<? extends PlugIn>) Class.forName(className, false, aClassLoader);
		return clazz;
	}

	public static Class<? extends PlugIn> getPlugInClass(
			IPlugInDescriptor aPlugInDescriptor) throws ClassNotFoundException {
		return getPlugInClass(aPlugInDescriptor.getPlugInId(),
				aPlugInDescriptor.getLoader());
	}

	static Set<String> obtainDirectDependentPlugIns(IPlugInDescriptor aPlugInDescriptor) {
		final Set<String> obtainDirectDependentPlugIns = obtainDirectDependentPlugIns(
				aPlugInDescriptor.getPlugInId(),
				aPlugInDescriptor.getLoader());
		// The descriptor keeps the set computed here, while callers get a separate copy they may
		// modify.
		aPlugInDescriptor.setRequiredPlugIns(obtainDirectDependentPlugIns);
		return new HashSet<String>( obtainDirectDependentPlugIns );
	}
	
	/**
	 * Recursive closure of requiredStartedPlugIns: if A requires B and B requires C, the result
	 * for A is {B, C}; an id whose class cannot be loaded contributes nothing.
	 */
	static Set<String> obtainAllDependentPlugIns(final String id, ClassLoader loader) {
		final Set<String> obtainDirectDependentPlugIns = obtainDirectDependentPlugIns(id, loader);
		if( obtainDirectDependentPlugIns.size() > 0 ) {
			final Set<String> obtainDirectDependentPlugIns2 = new HashSet<String>( obtainDirectDependentPlugIns );
			// Iterates over a copy because the loop adds to the set being read.
			for (String id2 : obtainDirectDependentPlugIns2) {
				obtainDirectDependentPlugIns.addAll(obtainAllDependentPlugIns(id2, loader));
			}
		}
		return new HashSet<String>( obtainDirectDependentPlugIns );
	}
	
	static Set<String> obtainDirectDependentPlugIns(String aPlugInId,
			ClassLoader aClassLoader) {
		final String className = getClassNameByPlugInId(aPlugInId);
		final Class<? extends PlugIn> clazz;
		try {
			clazz = getPlugInClass(className, aClassLoader);
		} catch (ClassNotFoundException e) {
			// A missing class yields an empty set, so an unknown id looks like a plug-in without
			// requirements.
			return new TreeSet<String>();
		}
		return obtainDirectDependentPlugIns(clazz);
	}

	private static Set<String> obtainDirectDependentPlugIns(
			Class<? extends PlugIn> aPlugInClazz) {
		LOGGER.debug( "Class in Bearbeitung: " + aPlugInClazz.getName() );
		// Any Throwable while reading annotations, such as a linkage error from the annotation's
		// classes, is logged and treated as no requirements.
		try {
			if (!aPlugInClazz.isAnnotationPresent(PlugInDetail.class)) {
				return new TreeSet<String>();
			}
		} catch (Throwable e) {
			LOGGER.info("PlugInClazz: " + aPlugInClazz.getName()
					+ ": Exception: ", e);
			return new TreeSet<String>();
		}
		PlugInDetail annotation = aPlugInClazz.getAnnotation(PlugInDetail.class);
		final String[] requiredPlugIns = annotation.requiredStartedPlugIns();
		// Duplicate ids in the annotation array collapse into one entry.
		final HashSet<String> set = new HashSet<String>( Arrays.asList( requiredPlugIns ) );
		return set;
	}

	/**
	 * checks whether a class is a PlugIn.
	 * 
	 * @param aClassName
	 * @param aClassLoader
	 * @return the class or null if not a plugin.
	 */
	public static Class<?> isPlugInClass(String aClassName,
			ClassLoader aClassLoader) {
		final Class<?> c;
		try {
			// Loads without running static initializers, so a mere check has no side effects on
			// the class.
			c = Class.forName(aClassName, false, aClassLoader);
		} catch (ClassNotFoundException e) {
			LOGGER.error("Class not found?: " + e);
			return null;
		} catch (Error e) {
			return null;
		}
		// Checks run in this order and the first failing one decides which message is logged;
		// interfaces are abstract too, so they stop here.
		if (Modifier.isAbstract(c.getModifiers())) {
			LOGGER.debug("class is abstract: " + c.toString());
			return null;
		}
		if (!PlugIn.class.isAssignableFrom(c)) {
			LOGGER.trace("class is no subtype of PlugIn: " + c.toString());
			return null;
		}
		if (!Modifier.isPublic(c.getModifiers())) {
			LOGGER.error("class is not public: " + aClassName);
			return null;
		}
		if (c.isInterface()) {
			LOGGER.trace("class is interface: " + c.toString());
			return null;
		}
		if (c.isAnnotation()) {
			LOGGER.trace("class is annotation: " + c.toString());
			return null;
		}

		// A PlugIn subtype without PlugInDetail is rejected with an error log, unlike plain
		// non-plug-in classes, which log only at trace level.
		if (!c.isAnnotationPresent(PlugInDetail.class)) {
			LOGGER.error("no " + PlugInDetail.class.getName() + " present: "
					+ aClassName);
			return null;
		}

		try {
			// getConstructor finds only public constructors, so a missing public no-argument one
			// ends in the NoSuchMethodException branch.
			final Constructor<?> constructor = c.getConstructor();
			if (!Modifier.isPublic(constructor.getModifiers())) {
				LOGGER.error("default constructor is not public: "
						+ aClassName);
				return null;
			}
		} catch (NoSuchMethodException e) {
			LOGGER.error("no default constructor: " + e.toString());
			return null;
		} catch (LinkageError e) {
			LOGGER.error("error linking class '" + c.getName()
					+ "' (this might be resolved later): " + e.toString());
			return c;
		}
		return c;
	}

}
