package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Modifier;
import seeme.model.structure.TextContainer;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message sets a condition on an element.
 */
public class SetConditionMessage extends Message implements IElementCreationMessage {

	private final static Logger LOGGER = Logger.getLogger(SetConditionMessage.class);

	private static final long serialVersionUID = -4542801286944646397L;

	/**
	 * Denotes that this message sets an uncertainty.
	 */
	public static final String UNC = "unc";
	/**
	 * Denotes that this message sets a condition.
	 */
	public static final String CON = "con";

	/**
	 * The element that is modified and created by this message.
	 * It is set after the message was executed for the first time.
	 */
	protected Element element = null;

	/**
	 * The element that gets the condition.
	 */
	private Element parent;

	/**
	 * The text that gets echoed in the condition.
	 */
	private final String value;

	/**
	 * The requested x position of the new TextContainer.
	 */
	private final double xpos;

	/**
	 * The requested y position of the new TextContainer.
	 */
	private final double ypos;

	/**
	 * Not used.
	 */
	@Deprecated
	private boolean existAlready;

	/**
	 * The justification of the displayed text.
	 */
	private final int fontAlignment;

	/**
	 * Not used.
	 */
	@Deprecated
	private Vector<?> usedRemoteIDs;

	/**
	 * Provides formatting and autosizing values for the text in the TextContainer.
	 */
	protected TextFormatValue tfv;

	/**
	 * Not used.
	 */
	@Deprecated
	private boolean autosize;


	/**
	 * Constructs a new SetConditionMessage.
	 *
	 * @param parent        The Element that gets the new condition.
	 * @param value         The actual text of the condition.
	 * @param tfv           Provides information about formatting and autosizing values for the text in the TextContainer.
	 * @param x             The requested x position of the TextContainer for this condition.
	 * @param y             The requested y position of the TextContainer for this condition.
	 * @param fontAlignment The justification of the displayed text.
	 */
	public SetConditionMessage(final Element parent, final String value, final TextFormatValue tfv, final double x, final double y, final int fontAlignment) {
		this.parent = parent;
		this.value = value;
		this.xpos = x;
		this.ypos = y;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		setDescription(getResourceGrabber().getText("setCondition") + " " + value);
	}


	/**
	 * Sets a new condition with a new value.
	 * If a condition already exists, it will be substituted.
	 */
	@Override
	public boolean execute() {
		// whether a condition existed before; decides if the modifier gets resized
		boolean conditionVorherSchonDa = ElementTypes.isModifier(parent) && ((IModifier) parent).hasCondition();

		if (ElementTypes.isModifier(parent)) {
			((IModifier) parent).setCondition(value);

			TextContainer tc = ((IModifier) parent).getCondition().getDisplay();

			Point2D point;

			// Autosizing happens only when replacing an existing condition; a new condition keeps
			// the modifier's size.
			if (conditionVorherSchonDa) {
				point = setNewConditionOrUncertainty(tc, xpos, ypos, CON, true);
				tc.setX(point.getX());
				tc.setY(point.getY());
			} else {
				point = setNewConditionOrUncertainty(tc, xpos, ypos, CON, false);
				tc.setX(point.getX());
				tc.setY(point.getY());
			}

			tc.setFontAlignment(fontAlignment);

			applyFormat(tc, tfv);
			// Autosize is applied with false only on replacement; a first condition gets no
			// applyAutosize call.
			if (conditionVorherSchonDa) applyAutosize(tc, false);

			element = tc;
			return true;
		} else
			return false;
	}

	/* (non-Javadoc)
	 * @see IElementCreationMessage#getCreatedElement()
	 */
	@Override
	public Element getCreatedElement() {
		return element;
	}


	@Override
	public void replay() {
		// Replay runs against the copy of the parent found by ID in the current model; the fields
		// are restored afterwards, so this message keeps its original references.
		Element oelement = element;

		Element oparent = parent;
		Long id = ((Identifiable) parent).getID();
		parent = (Element) model.getIdentifiable(id.longValue());

		execute();

		element = oelement;
		parent = oparent;

	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Throws NullPointerException if execute has never succeeded, because element is still
		// null.
		element.setTransparent(false);
	}

	/**
	 * Computes the position of a condition or uncertainty text inside its parent
	 * and, if requested, enlarges the modifier to fit the text.
	 */
	protected Point2D.Double setNewConditionOrUncertainty(final TextContainer textContainer, final double xpos, final double ypos, final String type, boolean autosize) {
		double x, y;
		double xCenter = textContainer.getParent().getX() + textContainer.getParent().getWidth() / 2;
		double yCenter = textContainer.getParent().getY() + textContainer.getParent().getHeight() / 2;

		x = xpos;
		y = ypos;

		Element parent = textContainer.getParent();

		if (ElementTypes.isBasicModifier(parent)) {

			// A basic modifier centers the text horizontally and lifts it 5 units above the
			// vertical center.
			x = xCenter - textContainer.getWidth() / 2;
			y = yCenter - textContainer.getHeight() / 2 - 5;
		} else if (ElementTypes.isModifier(parent)) {
			Modifier mod = (Modifier) textContainer.getParent();
			y = yCenter - textContainer.getHeight() / 2;

			// With no vertical segment the text centers in the whole modifier; with more than one
			// segment, x stays at the requested xpos.
			if (mod.getVerticalSegmentChilds().isEmpty()) { // no vertical segment inside
				x = xCenter - textContainer.getWidth() / 2;

				// enlarge modifier
				if ((autosize && textContainer.getWidth() + 10 > mod.getWidth())) mod.setWidth(textContainer.getWidth() + 20);
				if (autosize && textContainer.getHeight() + 10 > mod.getHeight()) mod.setHeight(textContainer.getHeight() + 10);
			} else if (mod.getVerticalSegmentChilds().size() == 1) {

				// A requested x at or left of the segment places the text in the left half between
				// the modifier's left edge and the segment.
				if (xpos <= mod.getVerticalSegmentChilds().get(0).getX()) {
					xCenter = mod.getX() + (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) / 2;


					x = xCenter - textContainer.getWidth() / 2;

					if (autosize && textContainer.getWidth() + 10 > mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) {
						// Only the left part grows, so the segment moves to left edge + text width
						// + 20, and the right part keeps its old width.
						mod.setWidth(mod.getWidth() - (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) + textContainer.getWidth() + 20);
						mod.getVerticalSegmentChilds().get(0).setX(mod.getX() + textContainer.getWidth() + 20);

						// Moving the segment shifts the right half, so the text on the other side
						// is recentered there.
						if (type.equals(CON) && mod.hasUncertainty()) {
							mod.getUncertainty().getDisplay().setX(mod.getVerticalSegmentChilds().get(0).getX() + (mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX()) / 2 - (mod.getUncertainty().getDisplay().getWidth() / 2));
						} else if (type.equals(UNC) && mod.hasCondition()) {
							mod.getCondition().getDisplay().setX(mod.getVerticalSegmentChilds().get(0).getX() + (mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX()) / 2 - (mod.getCondition().getDisplay().getWidth() / 2));
						}
					}

					if (autosize && textContainer.getHeight() + 10 > mod.getHeight()) mod.setHeight(textContainer.getHeight() + 10);
				} else {
					// Right half: the center lies midway between the segment and the modifier's
					// right edge.
					xCenter = mod.getVerticalSegmentChilds().get(0).getX() + (mod.getX() + textContainer.getParent().getWidth() - mod.getVerticalSegmentChilds().get(0).getX()) / 2;

					x = xCenter - textContainer.getWidth() / 2;

					LOGGER.info("re");

					if (autosize && textContainer.getWidth() + 10 > mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX()) {
						// Only the right part grows; the segment is placed text width + 20 left of
						// the new right edge, and the left half's text is recentered.
						mod.setWidth(mod.getWidth() - (mod.getX() + mod.getWidth() - mod.getVerticalSegmentChilds().get(0).getX()) + textContainer.getWidth() + 20);
						mod.getVerticalSegmentChilds().get(0).setX(mod.getX() + mod.getWidth() - textContainer.getWidth() - 20);

						if (type.equals(CON) && mod.hasUncertainty()) {
							mod.getUncertainty().getDisplay().setX(mod.getX() + (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) / 2 - (mod.getUncertainty().getDisplay().getWidth() / 2));
						} else if (type.equals(UNC) && mod.hasCondition()) {
							mod.getCondition().getDisplay().setX(mod.getX() + (mod.getVerticalSegmentChilds().get(0).getX() - mod.getX()) / 2 - (mod.getCondition().getDisplay().getWidth() / 2));
						}


					}

					if (autosize && textContainer.getHeight() + 10 > mod.getHeight()) mod.setHeight(textContainer.getHeight() + 10);


				}

			}

		}

		return new Point2D.Double(x, y);

	}


}
