package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Filter for putting a modifier on an element: relations and basic elements other than basic
 * modifiers and scribbles, the targets of the modifier tracker.
 */
public class ModifierTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// A relation passes without the basic element checks. Basic modifiers and scribbles are
		// skipped in favour of elements below them.
		return ElementTypes.isRelation(element) //
				|| (ElementTypes.isBasicElement(element) //
						&& !ElementTypes.isBasicModifier(element) //
						&& !ElementTypes.isScribbleContainer(element));
	}
}
