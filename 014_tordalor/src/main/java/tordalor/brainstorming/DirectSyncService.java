/*
 * Drives syncing for a SeeMe brainstorming service through a polling receiver built on the given
 * sync service. start stops any previous receiver, starts a new one and stores the key it returns,
 * showing that key in a dialog unless it equals "single". stop requires a prior start, since it
 * dereferences the receiver.
 */
package tordalor.brainstorming;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import seeme.brainstorming.service.api.BrainstormingSyncService;

import tordalor.brainstorming.sync.SeeMeBrainstormingSyncService;

public class DirectSyncService implements SeeMeBrainstormingSyncService {

  private static final Logger LOGGER = LoggerFactory.getLogger(DirectSyncService.class);

  private final BrainstormingSyncService syncService;
  private InternalPollingSyncMessageReceiver receiver;
private String key;

  public DirectSyncService(final BrainstormingSyncService syncService) {
    this.syncService = syncService;
  }

  @Override
  public void start(final SeeMeBrainstormingService service) {
    LOGGER.debug("Starting syncing of " + service);
    if(receiver != null)
    	receiver.stop();
    // A fresh receiver with a new random instance id is created for each start.
    receiver = new InternalPollingSyncMessageReceiver(syncService, service);
    String key = receiver.start();
    setKey(key);
    if(!"single".equals(key))
    	JOptionPane.showMessageDialog(null, key);
  }

	private void setKey(String key) {
		this.key = key;
		
	}

@Override
  public void stop(final SeeMeBrainstormingService service) {
    LOGGER.debug("Stopping syncing of " + service);
    receiver.stop();
    receiver = null;
  }

public String getKey() {
	return key;
}

}
