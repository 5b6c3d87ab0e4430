/*
 * Implements the sync service in-process against a kernel. The constructor installs a publisher on
 * the kernel that forwards each published message to an observer. sync and publish delegate
 * straight to the kernel, and getMessages reads back from the observer.
 */
package tordalor.brainstorming;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.kernel.BrainstormingKernel;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.BrainstormingMessagePublisher;
import seeme.brainstorming.service.api.BrainstormingSyncService;

public class InternalSyncService implements BrainstormingSyncService {

  private BrainstormingKernel service;
  private InternalBrainstormingMessageObserver observer;	

  public void setService(BrainstormingKernel service) {
	this.service = service;
}

public InternalSyncService(BrainstormingKernel kernel) {
	service = kernel;
	observer = new InternalBrainstormingMessageObserver();
	// The anonymous publisher reads the observer field on each call, so setObserver redirects
	// later messages. setService changes only the delegate, while the publisher stays on the
	// constructor's kernel.
	kernel.setMessagePublisher(new BrainstormingMessagePublisher() {
		
		@Override
		public void publish(BrainstormingMessage message) {
			observer.onBrainstormingMessage(message);
		}
	});
}

  @Override
  public SyncResult sync(SyncCommand command) {
    return service.sync(command);
  }

  @Override
  public GetMessagesResult getMessages(final GetMessagesCommand command) {
    final GetMessagesResult result = new GetMessagesResult();
    final List<BrainstormingMessage> messages = new LinkedList<>();

    // Results are concatenated in the order the command lists its sessions, each filtered by the
    // same since value and ignored instances.
    for (final String sessionId : command.getSessions()) {
      messages.addAll(observer.getMessages(sessionId, command.getSince(),
    		  command.getIgnoredInstances()));
    }
    // Only the message list is set on the result; no faults are ever added here.
    result.setMessages(messages);

    return result;
  }

public InternalBrainstormingMessageObserver getObserver() {
	return observer;
}

public void setObserver(InternalBrainstormingMessageObserver observer) {
	this.observer = observer;
}

@Override
public PublishSessionResult publish(PublishSessionCommand command) {
	return service.publish(command);
}

public Date getLastActivityTime(String id) {
	return null;
}


}
