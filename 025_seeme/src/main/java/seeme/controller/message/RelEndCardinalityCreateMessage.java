package seeme.controller.message;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Sets the cardinality at the end (head) of a relation: the anchor point other than the one
 * {@link RelStartCardinalityCreateMessage} uses.
 */
public class RelEndCardinalityCreateMessage extends RelStartCardinalityCreateMessage {

	private static final long serialVersionUID = 2944146870066525017L;

	public RelEndCardinalityCreateMessage(Element relation, String cardinality) {
		super(relation, cardinality);
	}

	@Override
	protected AnchorPoint getAnchorPoint(Relation r) {
		// Takes the anchor point the start message would pick and returns the relation's other
		// one, so start and end use different ends.
		return r.getOtherAnchorPoint(super.getAnchorPoint(r));
	}
}
