// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

/**
 * The properties of a session whose changes are told to listeners.
 */
public enum SessionProperty {
    SessionState, ReviewedCard
}
