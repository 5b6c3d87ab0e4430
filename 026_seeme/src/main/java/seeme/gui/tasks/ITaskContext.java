package seeme.gui.tasks;

/**
 * Context handed to a task when it runs.
 */
public interface ITaskContext {
}
