/*
 * Gathers the data objects of a session and of its topics, prompts and cards as a visitor walks
 * them, then build packs them into one publish command. If several sessions are visited, only the
 * last is kept; topics, prompts and cards build up in visit order. build returns null when no
 * session was visited, whatever else was collected.
 */
package tordalor.brainstorming;

import java.util.LinkedList;
import java.util.List;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.PublishSessionCommand;

public class PublishCommandBuilder implements SeeMeBrainstormingVisitor {
	private BrainstormingSession session;
	private List<BrainstormingTopic> topics = new LinkedList<BrainstormingTopic>();
	private List<BrainstormingPrompt> prompts = new LinkedList<BrainstormingPrompt>();
	private List<BrainstormingCard> cards = new LinkedList<BrainstormingCard>();

	public void visit(final SeeMeBrainstormingSession session) {
		this.session = session.getData();
	}

	public void visit(final SeeMeBrainstormingTopic topic) {
		topics.add(topic.getData());
	}

	public void visit(final SeeMeBrainstormingPrompt prompt) {
		prompts.add(prompt.getData());
	}

	public void visit(final SeeMeBrainstormingCard card) {
		cards.add(card.getData());
	}

	public PublishSessionCommand build() {
		if (session == null) {
			return null;
		}

		PublishSessionCommand command = new PublishSessionCommand();
		command.setSession(session);
		command.setTopics(topics);
		command.setPrompts(prompts);
		command.setCards(cards);
		return command;
	}
}
