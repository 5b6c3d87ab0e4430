package seeme.gui.tasks;

/**
 * A task run for an action name by {@code SeeMeController.currentAction}, in place of its built-in
 * behaviour (see {@link Tasks}).
 */
public interface ITask {

    /**
     * Runs the task.
     *
     * @param aTaskContext context of the call, may be null
     */
    void execute(ITaskContext aTaskContext);
}
