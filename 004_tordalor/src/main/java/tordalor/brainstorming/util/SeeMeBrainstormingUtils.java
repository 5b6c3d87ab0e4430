/*
 * Static checks for which element types can take part in brainstorming.
 */
package tordalor.brainstorming.util;

import seeme.commons.model.IElement;
import seeme.model.structure.ElementTypes;

public final class SeeMeBrainstormingUtils {
	/**
	 * Static helper class - no constructor allowed.
	 */
	private SeeMeBrainstormingUtils() {

	}

	public static boolean isValidBrainTableTargetElement(IElement element) {
		// Activities, entities, roles and meta basic elements can host a brain table.
		return ElementTypes.isActivity(element) || ElementTypes.isEntity(element) || ElementTypes.isRole(element)
				|| ElementTypes.isMetaBasicElement(element);
	}

	public static boolean isCardElement(IElement element) {
		// Card elements are the brain-table target types plus basic modifiers.
		return ElementTypes.isActivity(element) || ElementTypes.isEntity(element) || ElementTypes.isRole(element)
				|| ElementTypes.isBasicModifier(element) || ElementTypes.isMetaBasicElement(element);
	}
}
