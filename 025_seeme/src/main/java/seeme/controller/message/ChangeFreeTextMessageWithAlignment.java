/*
 * Applies a new text, justification and format to a free-text element. The constructor stores the
 * values, and execute writes them to the element as a text container. replay finds the element
 * with the same ID in the current model, runs execute on it, then puts the original reference
 * back.
 */
package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Changes the text, justification and format of a free text.
 */
public class ChangeFreeTextMessageWithAlignment extends Message {

	private static final long serialVersionUID = 7530405226113373357L;

	private Element element;

	private String text;

	private int fontAlignment;

	private TextFormatValue tfv;

	public ChangeFreeTextMessageWithAlignment(Element element, String text, int fontAlignment, TextFormatValue tfv) {
		this.element = element;
		this.text = text;
		this.fontAlignment = fontAlignment;
		this.tfv = tfv;
		setDescription(getResourceGrabber().getText("changeFreeText") + " " + text);
	}

	@Override
	public boolean execute() {
		// The element must be a text container; otherwise this cast throws a ClassCastException
		// before any change is made.
		TextContainer tc = (TextContainer) element;
		tc.setText(text);
		tc.setFontAlignment(fontAlignment);
		applyFormat(tc, tfv);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
}
