/*
 * Supplies the element-type predicates for this method definition by sorting IElement instances
 * into relations, boxed elements and docked elements through the static ElementTypes checks. Each
 * definition creates one SeeMeElementTypes instance and hands it out from getElementTypes.
 */
package seeme.model.definition;

import seeme.commons.model.IElement;
import seeme.commons.model.definition.IElementTypes;
import seeme.commons.model.definition.IMethodDefinition;
import seeme.model.structure.ElementTypes;

public class SeeMeMethodDefinition implements IMethodDefinition {
	
	private SeeMeElementTypes itsElementTypes = new SeeMeElementTypes();
	
	
	public class SeeMeElementTypes implements IElementTypes {

		public boolean isAnyRelation(IElement aElement) {
			return ElementTypes.isRelation(aElement);
		}

		public boolean isBoxedElement(IElement aElement) {
			// Basic elements and connectors both count as boxed, so an element that passes either
			// check qualifies.
			return ElementTypes.isBasicElement(aElement) || ElementTypes.isConnector(aElement);
		}

		public boolean isDockedElement(IElement aElement) {
			// Entities on relations, specifiers and element modifiers all count as docked.
			return 	ElementTypes.isEntityOnRelation(aElement) ||
					ElementTypes.isSpecifier(aElement) ||
					ElementTypes.isElementModifier(aElement);
		}
	}


	public IElementTypes getElementTypes() {
		 return itsElementTypes;
	}


	/**
	 * {@inheritDoc}
	 */
	public String getName() {
		return null;
	}

}
