/*
 * Collects the underlying data of each visited session, topic, prompt and card into lists. build
 * then packs them into one PublishSessionCommand, and MessageReceiverBase runs this visitor over
 * the editor session.
 */
package tordalor.brainstorming.sync;

import java.util.LinkedList;
import java.util.List;

import seeme.brainstorming.BrainstormingCard;
import seeme.brainstorming.BrainstormingPrompt;
import seeme.brainstorming.BrainstormingSession;
import seeme.brainstorming.BrainstormingTopic;
import seeme.brainstorming.command.PublishSessionCommand;

import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingPrompt;
import tordalor.brainstorming.SeeMeBrainstormingSession;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.SeeMeBrainstormingVisitor;

public class PublishCommandBuilder implements SeeMeBrainstormingVisitor {
	
	/**
	 * Only the last visited session is kept, while topics, prompts and cards accumulate in visit
	 * order.
	 */
	private BrainstormingSession session;
	private List<BrainstormingTopic> topics = new LinkedList<BrainstormingTopic>();
	private List<BrainstormingPrompt> prompts = new LinkedList<>();
	private List<BrainstormingCard> cards = new LinkedList<BrainstormingCard>();
	
	@Override
	public void visit(SeeMeBrainstormingSession session) {
		this.session = session.getData();
	}

	@Override
	public void visit(SeeMeBrainstormingTopic topic) {
		topics.add(topic.getData());
	}
	
	@Override
	public void visit(SeeMeBrainstormingPrompt prompt) {
		prompts.add(prompt.getData());
	}

	@Override
	public void visit(SeeMeBrainstormingCard card) {
		cards.add((card.getData()));
	}
	
	/**
	 * Without a visited session the result is null, even if topics, prompts or cards were
	 * collected, so callers must check for null.
	 */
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
