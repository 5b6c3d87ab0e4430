// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

/**
 * Result of a sync: one fault for each message that could not be applied.
 */
public class SyncResult extends BaseBrainstormingResult {
}
