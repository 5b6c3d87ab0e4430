/*
 * Undoes a substitution relation: execute deselects it in the message's model before calling
 * unsubstitute, and replay does the same for the relation with the recorded ID.
 */
package seeme.controller.message;

import seeme.model.structure.SubstitutionRelation;

/**
 * Removes a substitution relation and shows the relations it stood for again.
 */
public class UnsubstituteSubstRelationMessage extends Message {

	private static final long serialVersionUID = 2258606937283442009L;

	private SubstitutionRelation relation;

	public UnsubstituteSubstRelationMessage(SubstitutionRelation relation) {
		this.relation = relation;
		setDescription(getResourceGrabber().getText("action.RelDisConnect"));
	}

	@Override
	public boolean execute() {
		model.deselectElement(relation);
		relation.unsubstitute();
		return true;
	}

	@Override
	public void replay() {
		SubstitutionRelation orelation = relation;
		// The cast expects the recorded ID to name a substitution relation in the message's model;
		// the recorded reference is restored afterwards.
		relation = (SubstitutionRelation) model.getIdentifiable(orelation.getID());
		execute();
		relation = orelation;
	}
}
