// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

/**
 * The properties of a prompt whose changes are told to listeners.
 */
public enum PromptProperty {
    Text
}
