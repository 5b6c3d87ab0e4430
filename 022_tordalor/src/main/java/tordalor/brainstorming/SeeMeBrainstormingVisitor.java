/*
 * Double-dispatch visitor with one overload for each of the four brainstorming object kinds.
 */
package tordalor.brainstorming;

public interface SeeMeBrainstormingVisitor {
	
	void visit(SeeMeBrainstormingSession session);
	
	void visit(SeeMeBrainstormingTopic topic);
	
	void visit(SeeMeBrainstormingPrompt prompt);
	
	void visit(SeeMeBrainstormingCard card);
	
}
