/*
 * Immutable holder that pairs a sync service with its id, name and optional description. The
 * getters return the stored values unchanged.
 */
package tordalor.brainstorming.sync;

public class DefaultSeeMeBrainstormingSyncServiceDescriptor implements SeeMeBrainstormingSyncServiceDescriptor {
	
	private final String id;
	private final String name;
	private final String description;
	private final SeeMeBrainstormingSyncService service;
	
	/**
	 * Leaves description null, so getDescription returns null for descriptors built this way.
	 */
	public DefaultSeeMeBrainstormingSyncServiceDescriptor(String id, String name, SeeMeBrainstormingSyncService service) {
		this(id, name, null, service);
	}
	
	/**
	 * No argument is checked, so null values are stored and handed back as given.
	 */
	public DefaultSeeMeBrainstormingSyncServiceDescriptor(String id, String name, String description, SeeMeBrainstormingSyncService service) {		
		this.id = id;
		this.name = name;
		this.description = description;
		this.service = service;
	}
	
	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public SeeMeBrainstormingSyncService getSyncService() {
		return service;
	}
}
