// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

/**
 * An observer of brainstorming messages that can be set as a kernel's publisher: each published
 * message goes to onBrainstormingMessage.
 */
public abstract class BrainstormingObserverAdapter implements BrainstormingMessagePublisher {

    @Override
    public void publish(BrainstormingMessage message) {
        onBrainstormingMessage(message);
    }

    public abstract void onBrainstormingMessage(BrainstormingMessage message);
}
