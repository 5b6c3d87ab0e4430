// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

/**
 * Receives each message a brainstorming kernel has applied, to pass it on.
 */
public interface BrainstormingMessagePublisher {

    void publish(BrainstormingMessage message);
}
