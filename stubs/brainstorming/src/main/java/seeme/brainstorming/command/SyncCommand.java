// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

import java.util.ArrayList;
import java.util.List;

import seeme.brainstorming.message.BrainstormingMessage;

/**
 * Hands messages (changes made by one party) to the service, which applies them in order and
 * passes them on to the other parties.
 */
public class SyncCommand extends BaseBrainstormingCommand {

    private List<BrainstormingMessage> messages = new ArrayList<>();

    public List<BrainstormingMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<BrainstormingMessage> messages) {
        this.messages = messages;
    }
}
