// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.kernel;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.BrainstormingMessagePublisher;
import seeme.brainstorming.message.CardCreatedMessage;
import seeme.brainstorming.message.CardUpdatedMessage;
import seeme.brainstorming.message.PromptCreatedMessage;
import seeme.brainstorming.message.PromptDeletedMessage;
import seeme.brainstorming.message.PromptUpdatedMessage;
import seeme.brainstorming.message.SessionUpdatedMessage;
import seeme.brainstorming.message.TopicCreatedMessage;
import seeme.brainstorming.message.TopicDeletedMessage;
import seeme.brainstorming.message.TopicUpdatedMessage;
import seeme.brainstorming.service.api.BrainstormingSyncService;
import seeme.brainstorming.util.BrainstormingUtils;
import seeme.brainstorming.util.Validation;

/**
 * A brainstorming server held in memory: publishing a session gives the key participants join
 * with, sync applies the messages of the parties to the session's data, keeps them and hands each
 * applied message to the message publisher, and getMessages returns the kept messages newer than a
 * time, leaving out those of given instances. The participants' web client reads the data through
 * the getters.
 */
public class BrainstormingKernel implements BrainstormingSyncService {

    private static final Logger LOGGER = Logger.getLogger(BrainstormingKernel.class);

    private static final String KEY_CHARACTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int KEY_LENGTH = 6;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> sessionIdsByKey = new HashMap<>();
    private final Map<String, String> keysBySessionId = new HashMap<>();
    private final Map<String, BrainstormingSession> sessions = new HashMap<>();
    private final Map<String, BrainstormingTopic> topics = new HashMap<>();
    private final Map<String, BrainstormingPrompt> prompts = new HashMap<>();
    private final Map<String, BrainstormingCard> cards = new HashMap<>();
    private final Map<String, List<BrainstormingMessage>> messages = new HashMap<>();
    private BrainstormingMessagePublisher messagePublisher;

    /**
     * @param messagePublisher gets every message the kernel applies from now on
     */
    public synchronized void setMessagePublisher(BrainstormingMessagePublisher messagePublisher) {
        this.messagePublisher = messagePublisher;
    }

    /**
     * Takes over the session with its topics, prompts and cards (replacing what an earlier publish
     * of the same session left). A session keeps its key when it is published again.
     */
    @Override
    public synchronized PublishSessionResult publish(PublishSessionCommand command) {
        BrainstormingSession session = command.getSession();
        Validation.checkArgument(session != null && session.getId() != null);
        String sessionId = session.getId();
        sessions.put(sessionId, BrainstormingUtils.copy(session));
        for (BrainstormingTopic topic : command.getTopics()) {
            putTopic(topic);
        }
        for (BrainstormingPrompt prompt : command.getPrompts()) {
            prompts.put(prompt.getId(), BrainstormingUtils.copy(prompt));
        }
        for (BrainstormingCard card : command.getCards()) {
            cards.put(card.getId(), BrainstormingUtils.copy(card));
        }
        String key = keysBySessionId.get(sessionId);
        if (key == null) {
            key = createKey();
            keysBySessionId.put(sessionId, key);
            sessionIdsByKey.put(key, sessionId);
            messages.put(sessionId, new ArrayList<BrainstormingMessage>());
        }
        LOGGER.info("Published session " + sessionId + " with " + command.getTopics().size() + " topics under key " + key);
        PublishSessionResult result = new PublishSessionResult();
        result.setKey(key);
        return result;
    }

    /**
     * Applies the messages in order; a message that cannot be applied is left out and gives a
     * fault.
     */
    @Override
    public synchronized SyncResult sync(SyncCommand command) {
        SyncResult result = new SyncResult();
        for (BrainstormingMessage message : command.getMessages()) {
            String fault = apply(message);
            if (fault != null) {
                LOGGER.warn("Message not applied: " + fault);
                result.getFaults().add(fault);
                continue;
            }
            messages.get(message.getSessionId()).add(message);
            if (messagePublisher != null) {
                messagePublisher.publish(message);
            }
        }
        return result;
    }

    @Override
    public synchronized GetMessagesResult getMessages(GetMessagesCommand command) {
        GetMessagesResult result = new GetMessagesResult();
        Set<String> ignored = new HashSet<>(command.getIgnoredInstances());
        for (String sessionId : command.getSessions()) {
            List<BrainstormingMessage> sessionMessages = messages.get(sessionId);
            if (sessionMessages == null) {
                result.getFaults().add("Unknown session " + sessionId);
                continue;
            }
            for (BrainstormingMessage message : sessionMessages) {
                if ((command.getSince() == null || message.getTimestamp() > command.getSince())
                        && !ignored.contains(message.getInstance())) {
                    result.getMessages().add(message);
                }
            }
        }
        return result;
    }

    /**
     * @return the id of the session published under the key, or null
     */
    public synchronized String getSessionId(String key) {
        return sessionIdsByKey.get(key);
    }

    /**
     * @return a copy of the session, or null
     */
    public synchronized BrainstormingSession getSession(String sessionId) {
        BrainstormingSession session = sessions.get(sessionId);
        return session == null ? null : BrainstormingUtils.copy(session);
    }

    /**
     * @return copies of the session's topics in the session's order
     */
    public synchronized List<BrainstormingTopic> getTopics(String sessionId) {
        List<BrainstormingTopic> result = new ArrayList<>();
        for (String topicId : sessions.get(sessionId).getTopics()) {
            if (topics.containsKey(topicId)) {
                result.add(BrainstormingUtils.copy(topics.get(topicId)));
            }
        }
        return result;
    }

    /**
     * @return copies of the topic's prompts in the topic's order
     */
    public synchronized List<BrainstormingPrompt> getPrompts(String topicId) {
        List<BrainstormingPrompt> result = new ArrayList<>();
        for (String promptId : topics.get(topicId).getPrompts()) {
            if (prompts.containsKey(promptId)) {
                result.add(BrainstormingUtils.copy(prompts.get(promptId)));
            }
        }
        return result;
    }

    /**
     * @return copies of the topic's cards in the topic's order
     */
    public synchronized List<BrainstormingCard> getCards(String topicId) {
        List<BrainstormingCard> result = new ArrayList<>();
        for (String cardId : topics.get(topicId).getCards()) {
            if (cards.containsKey(cardId)) {
                result.add(BrainstormingUtils.copy(cards.get(cardId)));
            }
        }
        return result;
    }

    /**
     * @return a copy of the card, or null
     */
    public synchronized BrainstormingCard getCard(String cardId) {
        BrainstormingCard card = cards.get(cardId);
        return card == null ? null : BrainstormingUtils.copy(card);
    }

    /**
     * @return how many messages of the session the kernel has applied so far
     */
    public synchronized int getMessageCount(String sessionId) {
        return messages.get(sessionId).size();
    }

    /**
     * Applies one message to the data.
     *
     * @return null if it was applied, else the fault
     */
    private String apply(BrainstormingMessage message) {
        BrainstormingSession session = sessions.get(message.getSessionId());
        if (session == null) {
            return "Unknown session " + message.getSessionId();
        }
        if (message instanceof SessionUpdatedMessage) {
            sessions.put(session.getId(), BrainstormingUtils.copy(((SessionUpdatedMessage) message).getSession()));
        } else if (message instanceof TopicCreatedMessage || message instanceof TopicUpdatedMessage) {
            BrainstormingTopic topic = message instanceof TopicCreatedMessage ? ((TopicCreatedMessage) message).getTopic()
                    : ((TopicUpdatedMessage) message).getTopic();
            putTopic(topic);
            addOnce(session.getTopics(), topic.getId());
        } else if (message instanceof TopicDeletedMessage) {
            String topicId = ((TopicDeletedMessage) message).getTopicId();
            session.getTopics().remove(topicId);
            topics.remove(topicId);
        } else if (message instanceof PromptCreatedMessage || message instanceof PromptUpdatedMessage) {
            BrainstormingPrompt prompt = message instanceof PromptCreatedMessage ? ((PromptCreatedMessage) message).getPrompt()
                    : ((PromptUpdatedMessage) message).getPrompt();
            BrainstormingTopic topic = topics.get(prompt.getTopic());
            if (topic == null) {
                return "Unknown topic " + prompt.getTopic();
            }
            prompts.put(prompt.getId(), BrainstormingUtils.copy(prompt));
            addOnce(topic.getPrompts(), prompt.getId());
        } else if (message instanceof PromptDeletedMessage) {
            PromptDeletedMessage deleted = (PromptDeletedMessage) message;
            BrainstormingTopic topic = topics.get(deleted.getTopicId());
            if (topic != null) {
                topic.getPrompts().remove(deleted.getPromptId());
            }
            prompts.remove(deleted.getPromptId());
        } else if (message instanceof CardCreatedMessage) {
            BrainstormingCard card = ((CardCreatedMessage) message).getCard();
            BrainstormingTopic topic = topics.get(card.getTopic());
            if (topic == null || !session.getTopics().contains(topic.getId())) {
                return "Unknown topic " + card.getTopic();
            }
            if (session.getState() != BrainstormingSession.SessionState.ACTIVE) {
                return "The session is not active";
            }
            if (topic.getState() != BrainstormingTopic.TopicState.ACTIVE) {
                return "The topic is closed";
            }
            cards.put(card.getId(), BrainstormingUtils.copy(card));
            addOnce(topic.getCards(), card.getId());
        } else if (message instanceof CardUpdatedMessage) {
            BrainstormingCard card = ((CardUpdatedMessage) message).getCard();
            if (!cards.containsKey(card.getId())) {
                return "Unknown card " + card.getId();
            }
            cards.put(card.getId(), BrainstormingUtils.copy(card));
        } else {
            return "Unsupported message " + message.getClass().getSimpleName();
        }
        return null;
    }

    /**
     * Stores a copy of the topic; it keeps the cards the kernel knows for it, which the sender may
     * not have received yet.
     */
    private void putTopic(BrainstormingTopic topic) {
        BrainstormingTopic copy = BrainstormingUtils.copy(topic);
        BrainstormingTopic known = topics.get(topic.getId());
        if (known != null) {
            for (String cardId : known.getCards()) {
                addOnce(copy.getCards(), cardId);
            }
        }
        topics.put(topic.getId(), copy);
    }

    private static void addOnce(List<String> ids, String id) {
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    private String createKey() {
        String key;
        do {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < KEY_LENGTH; i++) {
                builder.append(KEY_CHARACTERS.charAt(random.nextInt(KEY_CHARACTERS.length())));
            }
            key = builder.toString();
        } while (sessionIdsByKey.containsKey(key));
        return key;
    }
}
