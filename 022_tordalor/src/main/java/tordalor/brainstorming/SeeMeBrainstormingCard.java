/*
 * Card kind of brainstorming object, wrapping a BrainstormingCard and adding no members.
 */
package tordalor.brainstorming;

import seeme.brainstorming.BrainstormingCard;

public interface SeeMeBrainstormingCard extends SeeMeBrainstormingObject<BrainstormingCard> {
	
}
