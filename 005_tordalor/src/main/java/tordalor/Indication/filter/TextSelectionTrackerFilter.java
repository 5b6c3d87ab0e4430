/*
 * Allows highlighting only for text containers, comments, and cardinality containers of elements
 * or relations, and rejects every other element.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class TextSelectionTrackerFilter implements IIndicationFilter {

	@Override
	public boolean isHighlightingAllowed(Element element) {
		return ElementTypes.isTextContainer(element) //
				|| ElementTypes.isComment(element) //
				|| ElementTypes.isCardinalityContainerOfElement(element) //
				|| ElementTypes.isCardinalityContainerOfRelation(element);
	}

}
