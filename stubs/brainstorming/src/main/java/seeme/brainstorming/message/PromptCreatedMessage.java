// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.message;

import seeme.brainstorming.BrainstormingPrompt;

/**
 * A prompt was added to a topic.
 */
public class PromptCreatedMessage extends BrainstormingMessage {

    private BrainstormingPrompt prompt;

    public BrainstormingPrompt getPrompt() {
        return prompt;
    }

    public void setPrompt(BrainstormingPrompt prompt) {
        this.prompt = prompt;
    }
}
