package seeme.commons.io.serialization.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import seeme.commons.io.serialization.IClassResolver;

/**
 * Resolves the class names that match a regular expression by rewriting them with a replacement
 * (which may use the groups, $1 ...) and loading the result through a class loader.
 */
public class RegexClassResolver implements IClassResolver {

	private final ClassLoader itsClassLoader;

	private final Pattern itsPattern;

	private final String itsReplacement;

	/**
	 * @param aClassLoader loads the rewritten class names
	 * @param aRegex the class names this resolver handles
	 * @param aReplacement the new class name, see {@link Matcher#replaceAll(String)}
	 */
	public RegexClassResolver(ClassLoader aClassLoader, String aRegex, String aReplacement) {
		itsClassLoader = aClassLoader;
		itsPattern = Pattern.compile(aRegex);
		itsReplacement = aReplacement;
	}

	@Override
	public Class<?> resolveClass(String aClassName) throws ClassNotFoundException {
		Matcher matcher = itsPattern.matcher(aClassName);
		// matches() needs the whole name to match, so one resolver never rewrites part of a name.
		// Null passes the name on.
		if (!matcher.matches()) {
			return null;
		}
		// For regex "old\.pkg\.(.*)" and replacement "new.pkg.$1", "old.pkg.Foo" loads
		// "new.pkg.Foo". false: static initializers do not run while resolving.
		return Class.forName(matcher.replaceAll(itsReplacement), false, itsClassLoader);
	}
}
