// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

/**
 * Base of the commands a brainstorming sync service takes (publish, sync, get messages).
 */
public abstract class BaseBrainstormingCommand {
}
