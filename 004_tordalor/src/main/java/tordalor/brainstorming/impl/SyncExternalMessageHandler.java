/*
 * Dispatches incoming brainstorming messages to handlers keyed by the message's exact runtime
 * class. The constructor registers a handler for card-created, card-updated and session-updated
 * messages, and handle looks one up and runs it. A created card is passed to the service, while
 * updates are applied in place to the card or session that the service's editor session already
 * holds.
 */
package tordalor.brainstorming.impl;

import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.message.BrainstormingMessage;
import seeme.brainstorming.message.CardCreatedMessage;
import seeme.brainstorming.message.CardUpdatedMessage;
import seeme.brainstorming.message.SessionUpdatedMessage;

import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.sync.ExternalMessageHandler;

class SyncExternalMessageHandler implements ExternalMessageHandler {

  private SeeMeBrainstormingService service;
  /**
   * Keys are matched against getClass(), so a subclass of a registered message type finds no entry
   * and is rejected by handle.
   */
  private Map<Class<? extends BrainstormingMessage>, Function<BrainstormingMessage, Boolean>> messageProcessors = new HashMap<Class<? extends BrainstormingMessage>, Function<BrainstormingMessage, Boolean>>();

  public SyncExternalMessageHandler(final SeeMeBrainstormingService service) {

    /** CARD CREATED **/
    messageProcessors.put(CardCreatedMessage.class,
        new Function<BrainstormingMessage, Boolean>() {

          @Override
          public Boolean apply(BrainstormingMessage input) {
            CardCreatedMessage msg = (CardCreatedMessage) input;
            BrainstormingCard card = msg.getCard();
            service.createCard(card);
            return true;
          }

        });

    /** CARD UPDATED **/
    messageProcessors.put(CardUpdatedMessage.class,
        new Function<BrainstormingMessage, Boolean>() {

          @Override
          public Boolean apply(BrainstormingMessage input) {
            CardUpdatedMessage msg = (CardUpdatedMessage) input;
            BrainstormingCard card = msg.getCard();
            // The card is found through its topic, so a topic and a card with these ids must
            // already exist in the editor session; update then copies the incoming card's values
            // onto that existing card.
            SeeMeBrainstormingTopic topic = service.getEditorBrainstormingSession().getTopic(
                card.getTopic());
            topic.getCard(card.getId()).update(card);
            return true;
          }
        });

    /** SESSION UPDATED **/
    messageProcessors.put(SessionUpdatedMessage.class,
        new Function<BrainstormingMessage, Boolean>() {

          @Override
          public Boolean apply(BrainstormingMessage input) {
            SessionUpdatedMessage msg = (SessionUpdatedMessage) input;
            BrainstormingSession session = msg.getSession();
            service.getEditorBrainstormingSession().update(session);
            return true;
          }

        });

    this.service = service;
  }

  @Override
  public void handle(BrainstormingMessage message) {
    Function<BrainstormingMessage, Boolean> processor = messageProcessors.get(message.getClass());
    // An unknown type fails with an exception naming the message's simple class name instead of
    // being dropped.
    if (processor == null) {
      throw new UnsupportedOperationException(String.format("Message '%s' not supported", message
          .getClass().getSimpleName()));
    }
    processor.apply(message);
  }

}
