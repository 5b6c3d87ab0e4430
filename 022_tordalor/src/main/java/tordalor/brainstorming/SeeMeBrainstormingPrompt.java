/*
 * Prompt kind of brainstorming object that can return its topic.
 */
package tordalor.brainstorming;

import seeme.brainstorming.BrainstormingPrompt;

public interface SeeMeBrainstormingPrompt extends SeeMeBrainstormingObject<BrainstormingPrompt> {

	SeeMeBrainstormingTopic getTopic();
	
}
