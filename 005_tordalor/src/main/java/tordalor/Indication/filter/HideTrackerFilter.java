/*
 * Rejects cardinality containers and anchor points whose relation is hidden. It also rejects text
 * containers, unless their parent is a canvas connector or they are preview containers, and allows
 * everything else.
 */
package tordalor.Indication.filter;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class HideTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// getParent is called for every text container, and the AnchorPoint cast is reached only
		// after isAnchorPoint holds.
		return !(ElementTypes.isTextContainer(element) //
				&& !ElementTypes.isCanvasConnector(element.getParent())//
				&& !ElementTypes.isPreviewContainer(element)) //
				&& !(ElementTypes.isAnchorPoint(element) //
						&& ((AnchorPoint) element).getRelation().isHidden()) //
				&& !ElementTypes.isCardinalityContainerOfElement(element) //
				&& !ElementTypes.isCardinalityContainerOfRelation(element);
	}
}
