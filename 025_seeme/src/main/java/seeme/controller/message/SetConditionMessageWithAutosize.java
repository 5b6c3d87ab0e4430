package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message sets a condition on an element and optionally resizes the element to fit it.
 */
public class SetConditionMessageWithAutosize extends Message implements IElementCreationMessage {

	private static final long serialVersionUID = -6210215575538275189L;

	/**
	 * The element that is modified and created by this message.
	 * It is set after the message was executed for the first time.
	 */
	private Element element = null;

	/**
	 * The element that gets the condition.
	 */
	private Element parent = null;

	/**
	 * The text that gets echoed in the condition.
	 */
	private String value = null;

	/**
	 * Provides formatting and autosizing values for the text in the TextContainer.
	 */
	private TextFormatValue tfv = null;

	private double x, y;

	/**
	 * The justification of the displayed text.
	 */
	private int fontAlignment;

	/**
	 * If you switch autosizing for the new TextContainer on or off.
	 */
	private boolean autosize;


	public SetConditionMessageWithAutosize(final Element parent, final String value, final TextFormatValue tfv, double x, double y, int fontAlignment, boolean autosize) {
		this.parent = parent;
		this.value = value;
		this.tfv = tfv;
		this.x = x;
		this.y = y;
		this.fontAlignment = fontAlignment;
		this.autosize = autosize;
	}

	@Override
	public void replay() {
		Element oelement = element;

		Element oparent = parent;
		// Replay resolves the parent by ID in the current model and then restores the original
		// references.
		Long id = ((Identifiable) parent).getID();
		parent = (Element) model.getIdentifiable(id.longValue());

		execute();

		element = oelement;
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}

	/* (non-Javadoc)
	 * @see IElementCreationMessage#getCreatedElement()
	 */
	@Override
	public Element getCreatedElement() {
		return element;
	}

	/**
	 * Sets a new condition with a new value.
	 * If a condition already exists, it will be substituted.
	 */
	@Override
	public boolean execute() {
		if (ElementTypes.isModifier(parent)) {
			((IModifier) parent).setCondition(value);

			TextContainer tc = ((IModifier) parent).getCondition().getDisplay();

			tc.setFontAlignment(fontAlignment);


			applyFormat(tc, tfv);
			// The alignment component is always set to 9, whatever the alignment given.
			tc.getAlignmentComponent().setAlignment(9);

			// The parent is resized and the text centered only when autosize is set; otherwise tc
			// keeps its position and the requested x and y are never used.
			if (autosize) adjustSizeOfParent(tc);

			element = tc;
			return true;
		} else
			return false;
	}

	private void adjustSizeOfParent(TextContainer tc) {

		// The parent gets 15 units of margin on each side horizontally and 7.5 vertically: a 100
		// by 20 text makes it 130 by 35.
		parent.setWidth(tc.getWidth() + 30);
		parent.setHeight(tc.getHeight() + 15);
		double centerX = parent.getX() + parent.getWidth() / 2;
		double centerY = parent.getY() + parent.getHeight() / 2;
		double tempX = centerX - tc.getWidth() / 2;
		double tempY = centerY - tc.getHeight() / 2;
		tc.setX(tempX);
		tc.setY(tempY);

		((ModelContextFactory.getContext())).getMainView().triggerRepaint();

	}
}
