/*
 * Callbacks around plug-in start and shutdown. Two no-argument hooks bracket the starting of
 * activated plug-ins, and per-plug-in hooks receive start or shutdown events, including failures.
 */
package seeme.system.plugin;

public interface IPlugInLifecycleAware {

  void beforeStartingActivatedPlugIns();
  void afterActivatedPlugInsStarted();

  void onPlugInStarting(PlugInStartEvent aEvent);

  void onPlugInStarted(PlugInStartEvent aEvent);

  void onPlugInShuttingDown(PlugInShutDownEvent aEvent);

  void onPlugInShutDown(PlugInShutDownEvent aEvent);

  void onPlugInStartFailed(PlugInStartEvent aEvent);

  void onPlugInShutDownFailed(PlugInShutDownEvent aEvent);
}
