/*
 * Creates a substitution relation from a source element to its substitute and reports it as the
 * created element. Execute refuses missing or identical endpoints, and replay repeats the creation
 * between the elements with the same IDs in the message's model.
 */
package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.SubstitutionRelation;

/**
 * Connects two elements by a substitution relation, which hides the relations between them.
 */
public class SubstitutionRelationMessage extends Message implements IElementCreationMessage {

	private static final long serialVersionUID = -8473209575212541093L;

	private Element source;

	private Element substitute;

	private SubstitutionRelation relation;

	public SubstitutionRelationMessage(Element source, Element substitute) {
		this.source = source;
		this.substitute = substitute;
		setDescription(getResourceGrabber().getText("action.RelConnect"));
	}

	/**
	 * @return false unless two different elements are given
	 */
	@Override
	public boolean execute() {
		// This is an identity comparison: if the same object is given twice, so that source ==
		// substitute, execute returns false and no relation is made.
		if (source == null || substitute == null || source == substitute) {
			return false;
		}
		relation = SubstitutionRelation.createSubstitutionRelation(model, source, substitute);
		return true;
	}

	@Override
	public void replay() {
		Element osource = source;
		Element osubstitute = substitute;
		source = (Element) model.getIdentifiable(osource.getID());
		substitute = (Element) model.getIdentifiable(osubstitute.getID());
		execute();
		source = osource;
		substitute = osubstitute;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// The relation is null until an execute has succeeded, for example after a refused first
		// execute.
		if (relation != null) {
			relation.setTransparent(false);
		}
	}

	@Override
	public Element getCreatedElement() {
		return relation;
	}
}
