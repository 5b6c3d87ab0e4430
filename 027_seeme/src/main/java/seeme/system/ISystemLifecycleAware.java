package seeme.system;

/**
 * A bean of the editor context that is told when the editor has started and
 * before it exits.
 */
public interface ISystemLifecycleAware {

    /**
     * Called once after the editor has started: plug-ins running, window visible.
     */
    void afterStarted();

    /**
     * Called before the editor exits or restarts.
     */
    void beforeExit();
}
