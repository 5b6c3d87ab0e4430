/*
 * Allows highlighting of basic elements only, and also of text containers while setTextSelected
 * has set the flag.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class CopyFormatTrackerFilter implements IIndicationFilter {
	/**
	 * False by default, so text containers stay excluded until setTextSelected(true) is called.
	 */
	boolean textSelected = false;

	@Override
	public boolean isHighlightingAllowed(Element element) {
		if (textSelected) {
			return ElementTypes.isTextContainer(element) || ElementTypes.isBasicElement(element);
		}
		return ElementTypes.isBasicElement(element);
	}

	public boolean isTextSelected() {
		return textSelected;
	}

	public void setTextSelected(boolean textSelected) {
		this.textSelected = textSelected;
	}
}
