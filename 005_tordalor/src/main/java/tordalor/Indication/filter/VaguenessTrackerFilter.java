package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;

/**
 * Filter for marking an element as vague: only elements that can carry a vagueness mousehole are
 * targets.
 */
public class VaguenessTrackerFilter implements IIndicationFilter {

	/**
	 * The set is built once per filter and reused on every hit test.
	 */
	private final ElementSet vagueElements = ElementSet.getElementSet(ElementTypes.VAGUENESSMOUSEHOLE);

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// An element without a type is never a target.
		return element.getType() != null && vagueElements.contains(element.getType());
	}
}
