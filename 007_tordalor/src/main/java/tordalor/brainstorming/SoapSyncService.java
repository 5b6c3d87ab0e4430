/*
 * Adapts a BrainstormingSyncService to the host's sync interface and runs at most one
 * ExternalPollingSyncMessageReceiver per instance. start creates and starts a receiver only when
 * none exists. It stores the publish key and sets the static isRunning flag, which the preference
 * panel reads to lock URL editing. stop ends the receiver and clears the flag.
 */
package tordalor.brainstorming;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import seeme.brainstorming.service.api.BrainstormingSyncService;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.sync.SeeMeBrainstormingSyncService;

public class SoapSyncService implements SeeMeBrainstormingSyncService {
	private static final Logger LOGGER = LoggerFactory.getLogger(SoapSyncService.class);

	private final BrainstormingSyncService syncService;
	private ExternalPollingSyncMessageReceiver receiver;
	private String key;
	/**
	 * Static, so all instances share it and it reflects the last start or stop.
	 */
	public static boolean isRunning = false;

	public SoapSyncService(final BrainstormingSyncService service) {
		this.syncService = service;
	}

	@Override
	public void start(final SeeMeBrainstormingService service) {
		LOGGER.debug("Starting syncing of " + service);
		if (receiver == null) {
			receiver = new ExternalPollingSyncMessageReceiver(syncService, service);
			String key = receiver.start();
			// Stored even when null, so getKey returns null after a failed start.
			this.setKey((key));
			// if the service was not started, the key is null and we get out (a later start tries again)
			if (key == null) {
				receiver = null;
				return;
			}
			try {
				// Short-URL forwarding is updated with the browser URL and the new key only when
				// the local host name equals this fixed name; a failed host lookup is printed and
				// syncing still counts as running.
				if (InetAddress.getLocalHost().getHostName().equals("buildhost.example")) {
					TinyUrlForwarding.updateTinyUrl(SeeMeContextFactory.getContext().getSeeMeSettings()
							.getBrainstormingUrlForBrowser(), key);
				}
			}
			catch (UnknownHostException e) {
				e.printStackTrace();
			}
			isRunning = true;
		}
	}

	@Override
	public void stop(final SeeMeBrainstormingService service) {
		LOGGER.debug("Stopping syncing of " + service);
		if (receiver != null) {
			receiver.stop();
			receiver = null;
		}
		isRunning = false;
	}

	public String getKey() {
		return key;
	}

	public void setKey(final String key) {
		this.key = key;
	}
}
