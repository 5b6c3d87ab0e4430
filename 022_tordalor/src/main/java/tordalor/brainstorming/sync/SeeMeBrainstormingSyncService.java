/*
 * Pluggable sync back end, started and stopped against a brainstorming service and identified by a
 * key.
 */
package tordalor.brainstorming.sync;

import tordalor.brainstorming.SeeMeBrainstormingService;

public interface SeeMeBrainstormingSyncService {
	
	void start(SeeMeBrainstormingService model);
	
	void stop(SeeMeBrainstormingService model);
	
	String getKey();
	
}
