/*
 * Draws brainstorming cards and headline text with shared model elements, and creates the canvas
 * components that show cards. For each card the text is wrapped to fit the card bounds and the
 * font size is fitted. A static element chosen by card type is then repositioned, renamed and
 * drawn with its name display. The static elements and the text container are shared by all
 * instances and reconfigured on every call.
 */
package tordalor.brainstorming.impl;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

import seeme.brainstorming.BrainstormingCard;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.profile.IProfile;
import seeme.commons.profile.IProfileManager;
import seeme.model.structure.BasicElement;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

import tordalor.brainstorming.IBrainTablePaintHelper;
import tordalor.brainstorming.IBrainstormingCardPainter;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.util.TextLinesCreator;

public class DefaultSeeMeBrainstormingCardPainter implements IBrainstormingCardPainter,
		ICardLayerComponentFactory, IBrainTablePaintHelper {

	@Resource
	private IProfileManager profileManager;

	public static final int FONT_MIN_SIZE = 22;

	public static final int FONT_MAX_SIZE = 32;

	/**
	 * Owner model for the static template elements and text container; they are never added to a
	 * real diagram.
	 */
	private final static Model DUMMY_MODEL = new Model();

	private final static BasicElement ACTIVITY_ELEMENT = BasicElement
			.createActivity(DUMMY_MODEL, 0, 0);
	private final static BasicElement ENTITY_ELEMENT = BasicElement.createEntity(DUMMY_MODEL, 0, 0);
	private final static BasicElement ROLE_ELEMENT = BasicElement.createRole(DUMMY_MODEL, 0, 0);
	private final static BasicElement META_ELEMENT = BasicElement
			.createMetaBasicElement(DUMMY_MODEL, 0, 0);
	private final static BasicModifier MODIFIER_ELEMENT = new BasicModifier(DUMMY_MODEL, 0, 0);

	private final static TextContainer TEXT_CONTAINER;
	static {
		CanvasConnector canvasConnector = DUMMY_MODEL.getCanvasConnector();
		Specifing spec =
				canvasConnector.getAttributeComponent().createSpecification(
						"FREETEXT", "");
		TEXT_CONTAINER =
				TextContainer.createTextContainer(canvasConnector, 0, 0, spec,
						"FontOfHeadline");
	}


	@Override
	public void draw(SeeMeBrainstormingCard card, Rectangle2D bounds, final Graphics2D g,
			Transformation transformation) throws UnsupportedCardException {

		Graphics2D g2d = (Graphics2D) g.create();
		IProfile viewProfile = profileManager.getViewProfile();

		// Leaves a 10-unit margin in each dimension for the text fit.
		Dimension2D size = new DoubleDimension2D(bounds.getWidth() - 10, bounds.getHeight() - 10);

		Font font = new Font("MODERATIO", Font.PLAIN, FONT_MAX_SIZE);

		// Wraps the text to fit the reduced size, choosing a font size between 22 and 32.
		TextLinesCreator.TextLines lines =
				TextLinesCreator.buildTextLines(((BrainstormingCard) card.getData()).getText(),
						size, font, FONT_MIN_SIZE, FONT_MAX_SIZE);

		String text = StringUtils.join(lines.getLines(), "\n");

		Element element = getElement(card);
		// Mutates a shared static element, so its position, size and name are those of the most
		// recent card drawn.
		element.setPosition(bounds.getX(), bounds.getY());
		element.setWidth(bounds.getWidth());
		element.setHeight(bounds.getHeight());
		element.setName(text);
		element.draw(transformation, g2d, viewProfile);

		TextContainer display = element.getName().getDisplay();
		display.setFormatIndependent(true);
		// Font size is rounded to an int before the name display is drawn again with it.
		display.setFontSize(Math.round(lines.getFontSize()));
		display.draw(transformation, g2d, viewProfile);

		g2d.dispose();
	}


	private Element getElement(SeeMeBrainstormingCard card) throws UnsupportedCardException {
		String cardType = ((BrainstormingCard) card.getData()).getCardType();
		// The type checks run in a fixed order and the first match wins; an unknown type throws
		// UnsupportedCardException.
		if (ElementTypes.isActivity(cardType))
			return ACTIVITY_ELEMENT;

		if (ElementTypes.isEntity(cardType))
			return ENTITY_ELEMENT;

		if (ElementTypes.isRole(cardType))
			return ROLE_ELEMENT;

		if (ElementTypes.isMetaBasicElement(cardType))
			return META_ELEMENT;

		if (ElementTypes.isModifier(cardType))
			return MODIFIER_ELEMENT;

		throw new UnsupportedCardException("Card Type '" + cardType + "' not supported");
	}


	@Override
	public CardLayerComponent createCardLayerComponent(
			ICardAreaController cardAreaController,
			SeeMeBrainstormingCard card,
			Rectangle2D bounds) throws UnsupportedCardException {
		// Called only to validate the card type, so unsupported cards fail before any component is
		// created.
		getElement(card);

		CardLayerComponent cardLayerComponent =
				new CardLayerComponent(card, this, cardAreaController);
		cardLayerComponent.setFrame(bounds);

		return cardLayerComponent;
	}


	@Override
	public void drawHeadlineText(Graphics2D g2d, Rectangle2D bounds, String text,
			Transformation transformation) {

		// Only text and position are set on the shared container; the bounds' width and height are
		// not applied.
		TEXT_CONTAINER.setText(text);
		TEXT_CONTAINER.setX(bounds.getMinX());
		TEXT_CONTAINER.setY(bounds.getMinY());
		TEXT_CONTAINER.draw(transformation, g2d, profileManager.getViewProfile());
	}
}
