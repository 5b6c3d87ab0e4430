// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

import java.util.ArrayList;
import java.util.List;

import seeme.brainstorming.message.BrainstormingMessage;

/**
 * The messages a GetMessagesCommand asked for, in the order the service received them.
 */
public class GetMessagesResult extends BaseBrainstormingResult {

    private List<BrainstormingMessage> messages = new ArrayList<>();

    public List<BrainstormingMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<BrainstormingMessage> messages) {
        this.messages = messages;
    }
}
