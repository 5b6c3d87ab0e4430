/*
 * Result of checking whether a plug-in can start, together with its loadable dependencies.
 */
package seeme.system.plugin;

import java.util.List;

public interface IPlugInStartEvaluationReport {
  boolean canStart();

  List<String> getLoadableDependencies();

}
