package seeme.commons.io.serialization;

/**
 * Finds the class for a class name read from serialized data, for example where a class has moved
 * to another package since the data was written.
 */
public interface IClassResolver {

	/**
	 * @param aClassName the class name as written in the data
	 * @return the class to use, or null if this resolver does not handle the name
	 * @throws ClassNotFoundException if the resolver handles the name but the class cannot be
	 *             loaded
	 */
	Class<?> resolveClass(String aClassName) throws ClassNotFoundException;

}
