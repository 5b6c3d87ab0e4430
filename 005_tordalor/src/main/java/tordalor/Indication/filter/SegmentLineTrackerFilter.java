package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Filter for dividing an element by a segment line: only basic elements are targets.
 */
public class SegmentLineTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// Relations and other non-basic elements are skipped in favour of a basic element further
		// down.
		return ElementTypes.isBasicElement(element);
	}
}
