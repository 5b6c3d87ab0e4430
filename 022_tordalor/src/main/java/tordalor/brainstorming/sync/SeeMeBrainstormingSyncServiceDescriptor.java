/*
 * Describes an available sync service by id, name and description.
 */
package tordalor.brainstorming.sync;

public interface SeeMeBrainstormingSyncServiceDescriptor {
	
	String getId();
	
	String getName();
	
	String getDescription();
	
	SeeMeBrainstormingSyncService getSyncService();
	
}
