/*
 * Checks a plug-in descriptor and reports whether that plug-in can start.
 */
package seeme.system.plugin;

public interface IPlugInStartEvaluator {
  IPlugInStartEvaluationReport evaluatePlugInStart(final IPlugInDescriptor aPlugInDescriptor);
}
