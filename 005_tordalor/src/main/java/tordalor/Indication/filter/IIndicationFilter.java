package tordalor.Indication.filter;

import seeme.model.structure.Element;

/**
 * Decides, for the tracker it belongs to, which elements under the cursor an indication layer may
 * highlight. The layer highlights the first element of the hit list the filter allows.
 */
public interface IIndicationFilter {

	/**
	 * @param element an element under the cursor
	 * @return true if a click of the current tracker would act on the element
	 */
	boolean isHighlightingAllowed(Element element);
}
