/*
 * Reverses a relation's direction by swapping the head flags of its two anchor points. replay does
 * the same swap on the relation with the same ID in the current model.
 */
package seeme.controller.message;

import seeme.model.structure.Relation;

/**
 * Reverses the direction of a relation by swapping the arrow heads of its anchor points.
 */
public class ChangeRelationDirectionMessage extends Message {

	private static final long serialVersionUID = -4617862001658339003L;

	private Relation relation;

	public ChangeRelationDirectionMessage(Relation relation) {
		this.relation = relation;
		setDescription(getResourceGrabber().getText("changeRelationDirection"));
	}

	@Override
	public boolean execute() {
		// The first flag is saved before it is overwritten. For example, heads true/false become
		// false/true, while true/true and false/false stay as they were.
		boolean head1 = relation.getAnchorPoint1().isHead();
		relation.getAnchorPoint1().setHead(relation.getAnchorPoint2().isHead());
		relation.getAnchorPoint2().setHead(head1);
		return true;
	}

	@Override
	public void replay() {
		Relation orelation = relation;
		relation = (Relation) model.getIdentifiable(orelation.getID());
		execute();
		relation = orelation;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		relation.setTransparent(false);
	}
}
