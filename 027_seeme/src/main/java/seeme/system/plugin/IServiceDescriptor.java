/*
 * Names a service class, with separate flags for whether it provides an API and whether it
 * provides an implementation.
 */
package seeme.system.plugin;

public interface IServiceDescriptor {

  String getServiceClassName();

  boolean isImplementationProvider();

  boolean isApiProvider();
}
