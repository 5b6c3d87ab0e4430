/*
 * Produces description text for a given plug-in descriptor.
 */
package seeme.system.plugin;

public interface IDescriptionFinder {

  String findDescription(IPlugInDescriptor aDescriptor);

}
