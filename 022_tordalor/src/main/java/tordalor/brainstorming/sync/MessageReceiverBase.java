/*
 * Bridges the editor's brainstorming model to a sync channel in both directions. For outgoing
 * changes, attach passes the Attacher to the editor session's accept, which registers this object
 * as observer and listener on whatever gets visited. Topic and prompt additions, removals and
 * non-selection property changes then become messages stamped with instance, session id and time,
 * which go to the subclass's scheduleMessage. Newly added topics, prompts and cards are attached,
 * and removed topics and prompts are detached. For incoming messages, processMessages hands each
 * one to the service's external handler and tracks the newest timestamp.
 */
package tordalor.brainstorming.sync;

import java.util.List;

import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.PromptCreatedMessage;
import seeme.brainstorming.message.PromptDeletedMessage;
import seeme.brainstorming.message.PromptUpdatedMessage;
import seeme.brainstorming.message.SessionUpdatedMessage;
import seeme.brainstorming.message.TopicCreatedMessage;
import seeme.brainstorming.message.TopicDeletedMessage;
import seeme.brainstorming.message.TopicUpdatedMessage;

import tordalor.brainstorming.BrainstormingPropertyChangeEvent;
import tordalor.brainstorming.BrainstormingPropertyChangeListener;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingObject;
import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.SeeMeBrainstormingVisitor;

public abstract class MessageReceiverBase implements SeeMeBrainstormingSession.SessionObserver, SeeMeBrainstormingTopic.TopicObserver, BrainstormingPropertyChangeListener {

	protected final SeeMeBrainstormingService syncedService;
	protected final String sessionId;
	/**
	 * Not set here. newMessage stamps whatever value it holds, which stays null until a subclass
	 * assigns it.
	 */
	protected String instanceId;
	/**
	 * One visitor each for registering and unregistering, reused for every attach, detach and
	 * added or removed object.
	 */
	private Detacher detacher = new Detacher();
	private Attacher attacher = new Attacher();
	/**
	 * Highest timestamp seen by processMessages, null until the first message arrives.
	 */
	protected Long lastProcessedMessageTimestamp;
	
	/**
	 * The session id is read once, so the service must already have an editor session. A later
	 * change of session does not update sessionId.
	 */
	public MessageReceiverBase(SeeMeBrainstormingService syncedService) {
		this.syncedService = syncedService;
		this.sessionId = syncedService.getEditorBrainstormingSession().getObjectId();
	}

	protected void attach() {
		attacher.attach();
	}
	
	protected void detach() {
		detacher.detach();
	}
	
	/**
	 * The builder visits the current session. The result is null if that visit never reached a
	 * session.
	 */
	protected PublishSessionCommand createPublishSessionCommand() {
		PublishCommandBuilder builder = new PublishCommandBuilder();
		syncedService.getEditorBrainstormingSession().accept(builder);
		return builder.build();
	}
	
	@Override
	public void onPropertyChanged(BrainstormingPropertyChangeEvent event) {
		// Identity comparison is enough for an enum constant. Each instanceof test below is
		// separate, so a source of several kinds yields one message per kind, and a card yields
		// none.
		if (event.getProperty() == SeeMeBrainstormingObject.SeeMeObjectProperty.Selected) {
			return;
		}
		if (event.getSource() instanceof SeeMeBrainstormingSession) {
			processSessionUpdate(event);
		}
		if (event.getSource() instanceof SeeMeBrainstormingTopic) {
			processTopicUpdate(event);
		}
		if (event.getSource() instanceof SeeMeBrainstormingPrompt) {
			processPromptUpdate(event);
		}
	}

	private void processPromptUpdate(BrainstormingPropertyChangeEvent event) {
		SeeMeBrainstormingPrompt prompt = (SeeMeBrainstormingPrompt) event.getSource();
		PromptUpdatedMessage msg = newMessage(PromptUpdatedMessage.class);
		msg.setPrompt(prompt.getData());	
		scheduleMessage(msg);
	}

	@Override
	public void onPromptAdded(SeeMeBrainstormingPrompt prompt) {
		PromptCreatedMessage msg = newMessage(PromptCreatedMessage.class);
		msg.setPrompt(prompt.getData());
		// Attaching the new prompt makes its later edits raise update messages.
		prompt.accept(attacher);
		scheduleMessage(msg);
	}

	@Override
	public void onPromptRemoved(SeeMeBrainstormingPrompt prompt) {
		PromptDeletedMessage msg = newMessage(PromptDeletedMessage.class);
		// A deleted prompt is identified by both its topic id and its own id, both read before it
		// is detached.
		msg.setTopicId(prompt.getTopic().getObjectId());
		msg.setPromptId(prompt.getObjectId());
		prompt.accept(detacher);
		scheduleMessage(msg);
	}
	
	@Override
	public void onCardAdded(SeeMeBrainstormingCard card) {
		// Cards only get a listener. No message is sent for a new card, and onPropertyChanged
		// ignores card sources.
		card.accept(attacher);		
	}
	
	@Override
	public void onTopicAdded(SeeMeBrainstormingTopic topic) {
		TopicCreatedMessage msg = newMessage(TopicCreatedMessage.class);		
		msg.setTopic(topic.getData());
		// Registering as observer of the new topic means prompts and cards added to it later are
		// reported too.
		topic.accept(attacher);
		scheduleMessage(msg);
	}

	@Override
	public void onTopicRemoved(SeeMeBrainstormingTopic topic) {
		TopicDeletedMessage msg = newMessage(TopicDeletedMessage.class);
		msg.setTopicId(topic.getObjectId());
		// Unregistering from the removed topic stops any further events from it.
		topic.accept(detacher);
		scheduleMessage(msg);
	}

	/**
	 * Subclass hook that receives every outgoing message right after it is built.
	 */
	protected abstract void scheduleMessage(BrainstormingMessage msg);

	private void processSessionUpdate(BrainstormingPropertyChangeEvent event) {
		SeeMeBrainstormingSession session = (SeeMeBrainstormingSession) event.getSource();		
		SessionUpdatedMessage msg = newMessage(SessionUpdatedMessage.class);
		msg.setSession(session.getData());	
		scheduleMessage(msg);
	}

	private void processTopicUpdate(BrainstormingPropertyChangeEvent event) {
		SeeMeBrainstormingTopic topic = (SeeMeBrainstormingTopic) event.getSource();
		TopicUpdatedMessage msg = newMessage(TopicUpdatedMessage.class);
		msg.setTopic(topic.getData());	
		scheduleMessage(msg);
	}
	
	/**
	 * Messages are created reflectively, so each type needs an accessible no-argument constructor,
	 * and a failure is rethrown unchecked. The timestamp is wall-clock milliseconds at creation.
	 */
	private <T extends BrainstormingMessage> T newMessage(Class<T> type) {		
		try {
			T msg  = type.newInstance();
			msg.setInstance(instanceId);
			msg.setSessionId(sessionId);
			msg.setTimestamp(System.currentTimeMillis());
			return msg;
		} catch (InstantiationException | IllegalAccessException e) {
			throw new RuntimeException(e);
		}		
	}

	/**
	 * Reverse of Attacher: removes this object as observer and listener from each object it
	 * visits.
	 */
	public class Detacher implements SeeMeBrainstormingVisitor {
		
		@Override
		public void visit(SeeMeBrainstormingSession session) {
			session.unregisterSessionObserver(MessageReceiverBase.this);
			session.removePropertyChangeListener(MessageReceiverBase.this);			
		}
		
		@Override
		public void visit(SeeMeBrainstormingTopic topic) {
			topic.unregisterTopicObserver(MessageReceiverBase.this);
			topic.removePropertyChangeListener(MessageReceiverBase.this);			
		}
		
		@Override
		public void visit(SeeMeBrainstormingPrompt prompt) {
			prompt.removePropertyChangeListener(MessageReceiverBase.this);			
		}
		
		@Override
		public void visit(SeeMeBrainstormingCard card) {
			card.removePropertyChangeListener(MessageReceiverBase.this);			
		}
		
		public void detach() {
			// Starts at the editor session. Which children are reached depends on that session's
			// accept.
			MessageReceiverBase.this.syncedService.getEditorBrainstormingSession().accept(this);
		}
	}
	
	/**
	 * Registers this object as session or topic observer and as property listener. Prompts and
	 * cards only get the listener, since they have no observer interface.
	 */
	class Attacher implements SeeMeBrainstormingVisitor {
		
		@Override
		public void visit(SeeMeBrainstormingSession session) {
			session.registerSessionObserver(MessageReceiverBase.this);
			session.addPropertyChangeListener(MessageReceiverBase.this);
		}
		
		@Override
		public void visit(SeeMeBrainstormingTopic topic) {
			topic.registerTopicObserver(MessageReceiverBase.this);
			topic.addPropertyChangeListener(MessageReceiverBase.this);		
		}
		
		@Override
		public void visit(SeeMeBrainstormingPrompt prompt) {
			prompt.addPropertyChangeListener(MessageReceiverBase.this);		
		}
		
		@Override
		public void visit(SeeMeBrainstormingCard card) {
			card.addPropertyChangeListener(MessageReceiverBase.this);		
		}
		
		public void attach() {
			MessageReceiverBase.this.syncedService.getEditorBrainstormingSession().accept(this);
		}
	}
	
	/**
	 * A null or empty list is ignored. Messages are handled in list order, and the tracked
	 * timestamp only grows; for timestamps 5, 9 and 7 it ends at 9.
	 */
	protected void processMessages(List<BrainstormingMessage> messages) {
		if (messages != null && !messages.isEmpty()) {
			for(BrainstormingMessage msg : messages) {
				syncedService.getExternalMessageHandler().handle(msg);
				// Seeding from the first message keeps the comparison below from unboxing null.
				if (lastProcessedMessageTimestamp == null) {
					lastProcessedMessageTimestamp = msg.getTimestamp();
				}
				if (msg.getTimestamp() > lastProcessedMessageTimestamp) {
					lastProcessedMessageTimestamp = msg.getTimestamp();
				}
			}
		}
	}
}
