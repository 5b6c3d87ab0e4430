package tordalor.Indication;

import seeme.model.structure.Element;

/**
 * Indication for elements of a kind that has no indication of its own: it paints nothing.
 */
public class IndicationDummy extends IndicationComponent {

	private static final long serialVersionUID = -3260978128547104471L;

	/**
	 * @param element the element under the cursor
	 */
	public IndicationDummy(Element element) {
		// All behaviour comes from IndicationComponent; the element is only handed on.
		super(element);
	}
}
