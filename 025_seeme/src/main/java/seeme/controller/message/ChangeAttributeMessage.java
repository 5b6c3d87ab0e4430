package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Changes the text, justification, format and key visibility of the text container of an
 * attribute.
 */
public class ChangeAttributeMessage extends Message {

	private static final long serialVersionUID = -5328380516916406520L;

	private Element container;

	private String text;

	private TextFormatValue tfv;

	private int fontAlignment;

	private boolean keyVisible;

	/**
	 * @param container the text container of the attribute
	 * @param text the new text ("key:value")
	 * @param tfv the format of the text, or null for the inherited format
	 * @param fontAlignment the justification of the text
	 * @param keyVisible whether the key is shown with the value
	 */
	public ChangeAttributeMessage(Element container, String text, TextFormatValue tfv, int fontAlignment,
			boolean keyVisible) {
		this.container = container;
		this.text = text;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		this.keyVisible = keyVisible;
		setDescription(getResourceGrabber().getText("changeAttribute") + " " + text);
	}

	@Override
	public boolean execute() {
		// The container must be a TextContainer, otherwise the cast throws.
		TextContainer tc = (TextContainer) container;
		tc.setKeyVisible(keyVisible);
		tc.setText(text);
		tc.setFontAlignment(fontAlignment);
		// The format is applied last. A null format leaves the inherited format.
		applyFormat(tc, tfv);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = container;
		// The same element is looked up by ID in the model being replayed. The recorded reference
		// is restored afterwards, so the message can be replayed again.
		container = (Element) model.getIdentifiable(oelement.getID());
		execute();
		container = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		container.setTransparent(false);
	}
}
