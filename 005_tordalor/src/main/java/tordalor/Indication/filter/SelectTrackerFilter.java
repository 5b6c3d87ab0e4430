/*
 * Rejects inner mouseholes of anchor points, cardinality containers and anchor points of hidden
 * relations. Text containers are rejected unless they are comments or preview containers, and
 * everything else may be highlighted.
 */
package tordalor.Indication.filter;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Filters element out of the indicationLayers
 */
public class SelectTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// The AnchorPoint cast runs only when isAnchorPoint holds. The point's relation is then
		// dereferenced, so it must be non-null.
		return !(ElementTypes.isTextContainer(element)//
				&& !ElementTypes.isComment(element) //
				&& !ElementTypes.isPreviewContainer(element)) //
				&& !ElementTypes.isInnerMouseholeOfAnchorPoint(element) //
				&& !ElementTypes.isCardinalityContainerOfElement(element) //
				&& !ElementTypes.isCardinalityContainerOfRelation(element) //
				&& !(ElementTypes.isAnchorPoint(element) //
						&& ((AnchorPoint) element).getRelation().isHidden());
	}
}
