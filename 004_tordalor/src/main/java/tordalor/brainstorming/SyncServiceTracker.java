/*
 * Tracks the registered sync service descriptors through the service manager and exposes them as a
 * Swing combo box model, so a combo box lists them and its selection becomes the chosen service.
 * start fills the list from the manager and subscribes to service events; stop empties it and
 * unsubscribes. Registration and unregistration events edit the list and the selection, and
 * choosing an item notifies ItemSelectedListeners.
 */
package tordalor.brainstorming;

import java.util.LinkedList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import seeme.system.service.IServiceManager;
import seeme.system.service.ServiceAdapter;
import seeme.system.service.ServiceEvent;

import tordalor.brainstorming.sync.SeeMeBrainstormingSyncServiceDescriptor;

public class SyncServiceTracker extends ServiceAdapter<SeeMeBrainstormingSyncServiceDescriptor> implements ComboBoxModel<SeeMeBrainstormingSyncServiceDescriptor> {
	private final List<ItemSelectedListener> itemSelectedListeners = new LinkedList<>();

	public interface ItemSelectedListener {
		void onItemSelected(SeeMeBrainstormingSyncServiceDescriptor item);
	}

	private static final Class<SeeMeBrainstormingSyncServiceDescriptor> SERVICE_DESCRIPTOR_CLASS = SeeMeBrainstormingSyncServiceDescriptor.class;
	private SeeMeBrainstormingSyncServiceDescriptor service;
	private final IServiceManager serviceManager;
	private final List<ListDataListener> listeners = new LinkedList<>();
	private final List<SeeMeBrainstormingSyncServiceDescriptor> services = new LinkedList<>();

	public SyncServiceTracker(IServiceManager serviceManager) {
		super(SERVICE_DESCRIPTOR_CLASS.getName());
		this.serviceManager = serviceManager;
	}

	public SeeMeBrainstormingSyncServiceDescriptor getService() {
		return service;
	}

	public void start() {
		// Clearing first makes a repeated start replace the list instead of duplicating it; the
		// selection is not set from this initial list.
		services.clear();
		services.addAll(serviceManager.getServices(SERVICE_DESCRIPTOR_CLASS.getName(), SERVICE_DESCRIPTOR_CLASS));
		serviceManager.addServiceListener(this);
	}

	public void stop() {
		services.clear();
		serviceManager.removeServiceListener(this);
	}

	protected void serviceChangedFiltered(ServiceEvent<SeeMeBrainstormingSyncServiceDescriptor> aEvent) {
		SeeMeBrainstormingSyncServiceDescriptor changedService = aEvent.getService();
		// This is the size before the change: with two services, a registration reports range 0..2
		// and an unregistration reports 0..1.
		int currentSize = services.size();
		// event type 1: service registered, 4: service unregistered
		if (aEvent.getType() == 1) {
			// The first service registered while nothing is selected becomes the selection.
			if (service == null) {
				service = changedService;
			}
			services.add(changedService);
		} else if (aEvent.getType() == 4) {
			// Removing the selected service clears the selection instead of choosing another.
			if (service == changedService) {
				service = null;
			}
			services.remove(changedService);
			currentSize--;
		}
		// The event is sent for every event type, so listeners refresh even when the list did not
		// change.
		ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, currentSize);
		for (ListDataListener listener : listeners) {
			listener.contentsChanged(event);
		}
	}

	@Override
	public int getSize() {
		return services.size();
	}

	@Override
	public SeeMeBrainstormingSyncServiceDescriptor getElementAt(int index) {
		return services.get(index);
	}

	@Override
	public void addListDataListener(ListDataListener l) {
		listeners.add(l);
	}

	@Override
	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}

	@Override
	public void setSelectedItem(Object anItem) {
		// The cast throws ClassCastException for any other type; null clears the selection and is
		// still passed to the listeners.
		this.service = (SeeMeBrainstormingSyncServiceDescriptor) anItem;
		for (ItemSelectedListener listener : itemSelectedListeners) {
			listener.onItemSelected(service);
		}
	}

	@Override
	public Object getSelectedItem() {
		return service;
	}

	public void addItemSelectedListener(ItemSelectedListener itemSelectedListener) {
		itemSelectedListeners.add(itemSelectedListener);
	}
}
