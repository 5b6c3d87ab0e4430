/*
 * Looks up a class loader by a string name.
 */
package seeme.system.plugin;

public interface IClassLoaderRepository {

  ClassLoader getClassLoader(String aName);

}
