/*
 * Polls a sync service on one background thread, every 3 seconds after each run ends. Each poll
 * first pushes queued local messages. It then fetches the session's messages since the last
 * processed timestamp, excluding this receiver's own instance id, and passes them to
 * processMessages. start publishes the session, attaches, runs the first poll on the caller's
 * thread and returns the publish key. stop clears the started flag, cancels the pending poll and
 * detaches. The session id, the timestamp and the attach, detach and processMessages calls come
 * from MessageReceiverBase.
 */
package tordalor.brainstorming;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.service.api.BrainstormingSyncService;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.brainstorming.util.CommandBuilderFactory;

import tordalor.brainstorming.sync.MessageReceiverBase;

class InternalPollingSyncMessageReceiver extends MessageReceiverBase implements Runnable {

	private static final Logger LOGGER = LoggerFactory.getLogger(InternalPollingSyncMessageReceiver.class);

	
	
	private final BrainstormingSyncService syncService;

	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * run and scheduleNextPoll check this flag, so the poll chain ends once stop clears it.
	 */
	private boolean started;
	private ScheduledFuture<?> schedule;
	protected final List<BrainstormingMessage> inboundMessages = new LinkedList<BrainstormingMessage>();

	InternalPollingSyncMessageReceiver(BrainstormingSyncService syncService, SeeMeBrainstormingService syncedService) {
		super(syncedService); 
		// The random id is sent as the ignored instance in receiveMessages, so messages this
		// receiver published do not come back to it.
		this.instanceId = UUID.randomUUID().toString();
		this.syncService = syncService;
	}

	synchronized String start() {
		started = true;
		// The queue is emptied so messages left from an earlier run are not pushed into the newly
		// published session.
		inboundMessages.clear();
		PublishSessionCommand createPublishSessionCommand = createPublishSessionCommand();
		
		// With no publish command, start shows a dialog and returns null without publishing,
		// attaching or scheduling; started stays true.
		if(createPublishSessionCommand == null){
			JOptionPane.showMessageDialog(null, "no topics found");
			return null;
		}
		
		PublishSessionResult result = syncService.publish(createPublishSessionCommand);
		attach();
		// The first poll runs synchronously while this object's lock is held, and its finally
		// block schedules the next poll.
		run();
		return result.getKey();
	}

	public void run() {
		if (!started) {
			return;
		}
		try {
			pushMessages();
			GetMessagesResult messages = receiveMessages();
			if (!BrainstormingUtils.hasFaults(messages)) {
				processMessages(messages.getMessages());
			}
		} catch (RuntimeException e) {
			LOGGER.error("poll failed", e);
			// The error is rethrown after logging, but the finally block still schedules the next
			// poll, so one failure does not end polling.
			throw e;
		} finally {
			scheduleNextPoll();
		}
	}

	private void pushMessages() {
		SyncCommand command;
		// The queue is drained under its lock, and the sync call runs after the lock is released
		// so scheduleMessage is not blocked during it.
		synchronized (inboundMessages) {
			if (inboundMessages.isEmpty()) {
				return;
			}
			command = CommandBuilderFactory.syncCommand().with(inboundMessages).build();
			inboundMessages.clear();
		}
		syncService.sync(command);
	}

	private GetMessagesResult receiveMessages() {
		GetMessagesCommand command =
				CommandBuilderFactory.getMessagesCommand()
						.of(sessionId)
						.since(lastProcessedMessageTimestamp)
						.ignore(instanceId)
						.build();
		return syncService.getMessages(command);
	}

	private void scheduleNextPoll() {
		if (!started) {
			return;
		}
		// Each run schedules at most one successor, so the 3-second gap is measured from the end
		// of the previous poll.
		schedule = executor.schedule(this, 3, TimeUnit.SECONDS);
	}

	synchronized void stop() {
		started = false;
		if (schedule != null) {
			// cancel(false) lets a poll already running finish; that poll then sees started false
			// and does not reschedule.
			schedule.cancel(false);
		}
		detach();
	}

	@Override
	protected void scheduleMessage(BrainstormingMessage brainstormingMessage) {
		synchronized (inboundMessages) {
			inboundMessages.add(brainstormingMessage);
		}
	}
}
