/*
 * Consumer for a brainstorming message received from a sync channel.
 */
package tordalor.brainstorming.sync;

import seeme.brainstorming.message.BrainstormingMessage;

public interface ExternalMessageHandler {
	
	void handle(BrainstormingMessage message);
	
}
