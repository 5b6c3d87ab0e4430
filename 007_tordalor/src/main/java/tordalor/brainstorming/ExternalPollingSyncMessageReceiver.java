/*
 * Keeps one brainstorming session in sync with an external server by polling. start publishes the
 * session, attaches and runs a first poll at once. Each run then pushes locally queued messages,
 * fetches messages newer than the last processed timestamp and schedules itself again on a
 * single-threaded executor, so polls never overlap. Local messages arrive through scheduleMessage
 * and wait in inboundMessages, which has its own lock. Three consecutive failed fetches stop the
 * receiver; stop shuts the executor down, so SoapSyncService builds a new receiver for each start.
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

/**
 * Polls the external server for messages.
 */
class ExternalPollingSyncMessageReceiver extends MessageReceiverBase implements Runnable {
	private static final Logger LOGGER = LoggerFactory.getLogger(ExternalPollingSyncMessageReceiver.class);

	private final BrainstormingSyncService syncService;
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private boolean started;
	private ScheduledFuture<?> schedule;
	private final List<BrainstormingMessage> inboundMessages = new LinkedList<BrainstormingMessage>();
	private int failedAttempts = 0;


	ExternalPollingSyncMessageReceiver(final BrainstormingSyncService syncService, final SeeMeBrainstormingService syncedService) {
		super(syncedService);
		// Random for each receiver and passed to ignore in every fetch, so each start uses a
		// different value.
		this.instanceId = UUID.randomUUID().toString();
		this.syncService = syncService;
	}

	synchronized String start() {
		started = true;
		failedAttempts = 0;
		inboundMessages.clear();
		PublishSessionCommand command = createPublishSessionCommand();
		// A null command ends start without contacting the server; the null return makes
		// SoapSyncService drop this receiver.
		if (command == null)
		{
			JOptionPane.showMessageDialog(null, "no topics found");
			return null;
		}

		try {
			final PublishSessionResult result = syncService.publish(command);
			attach();
			// The first poll runs on the calling thread while this receiver's lock is held; later
			// polls run on the executor.
			run();
			return result.getKey();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		// ignore, when stopped earlier
		if (!started) {
			return;
		}
		// push messages from inbound queue
		pushMessages();
		// get new messages from server
		final GetMessagesResult result = receiveMessages();

		// if no abort
		if (result != null && !BrainstormingUtils.hasFaults(result)) {
			// process messages
			processMessages(result.getMessages());
		}

		// schedule next poll
		scheduleNextPoll();
	}

	/**
	 * Pushes messages from inbound queue.
	 */
	private void pushMessages() {
		SyncCommand command;
		synchronized (inboundMessages) {
			if (inboundMessages.isEmpty()) {
				return;
			}
			// The command is built and the queue cleared under the lock, then sent outside it, so
			// scheduleMessage is not blocked during the network call.
			command = CommandBuilderFactory.syncCommand().with(inboundMessages).build();
			inboundMessages.clear();
		}
		try {
			syncService.sync(command);
		} catch (Exception e) {
			// the messages go with the next poll; the failed poll is counted by receiveMessages
			LOGGER.error("failed to push messages", e);
			synchronized (inboundMessages) {
				// Inserting at index 0 keeps the failed batch ahead of messages queued meanwhile,
				// which preserves their order.
				inboundMessages.addAll(0, command.getMessages());
			}
		}
	}

	/**
	 * Polls for new messages from server.
	 */
	private GetMessagesResult receiveMessages() {
		final GetMessagesCommand command = CommandBuilderFactory.getMessagesCommand()
				.of(new String[] { sessionId })
				.since(lastProcessedMessageTimestamp)
				.ignore(new String[] { instanceId })
				.build();
		GetMessagesResult result = null;
		try {
			result = syncService.getMessages(command);
			// Reset on every success, so only consecutive failures count toward the limit below.
			failedAttempts = 0;
		} catch (Exception e) {
			LOGGER.error("failed to receive messages", e);
			failedAttempts++;
		}

		// Exact comparison: the third failure in a row shows the dialog and calls stop, which
		// clears started so that scheduleNextPoll adds no further poll.
		if (failedAttempts == 3) {
			JOptionPane.showMessageDialog(null, "Unable to reach external server - aborting syncing");
			stop();
		}

		return result;
	}

	/**
	 * Schedules next poll.
	 */
	private void scheduleNextPoll() {
		// ignore, when stopped meanwhile
		if (!started) {
			return;
		}
		// The delay grows with failures: 0 failures gives 3 s, 1 gives 6 s and 2 gives 9 s.
		schedule = executor.schedule(this, 3 * (failedAttempts + 1), TimeUnit.SECONDS);
	}

	synchronized void stop() {
		started = false;
		if (schedule != null) {
			// Passing false lets a poll that is already running finish; its scheduleNextPoll then
			// sees that started is false.
			schedule.cancel(false);
		}
		executor.shutdown();
		detach();
	}

	/**
	 * Schedules a message for later pushing to server.
	 */
	@Override
	protected void scheduleMessage(final BrainstormingMessage message) {
		// Uses the same lock as pushMessages, so a message added during a push is kept for the
		// next one.
		synchronized (inboundMessages) {
			inboundMessages.add(message);
		}
	}
}
