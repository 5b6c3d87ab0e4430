/*
 * Describes one plug-in: its id, display name, description, icon, class loader and service
 * descriptors, plus the plug-in ids it requires directly and in total. Both dependency sets have
 * setters, so they can be assigned after the descriptor is obtained.
 */
package seeme.system.plugin;

import java.util.Collection;
import java.util.Set;

import javax.swing.Icon;

public interface IPlugInDescriptor {
  String getPlugInId();

  String getDisplayName();

  ClassLoader getLoader();

  String getDescription();

  Icon getIcon();

  String getExtensionId();

  Set<String> getRequiredPlugInIds();
  Set<String> getAllRequiredPlugInIds();
  
  void setRequiredPlugIns(Set<String> aPlugInIds);

  Collection<? extends IServiceDescriptor> getServiceDescriptors();

  boolean isDaemon();

  void setAllRequiredPlugIns(Set<String> aPlugInIds);
}
