package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Filter for putting an entity on a relation: only relations are targets.
 */
public class EntityOnRelationshipTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// Basic elements are skipped too, so a relation further down the hit list may be
		// highlighted.
		return ElementTypes.isRelation(element);
	}
}
