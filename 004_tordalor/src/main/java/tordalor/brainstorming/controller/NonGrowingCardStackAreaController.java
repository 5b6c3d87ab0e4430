/*
 * Manages the overflow stack of brainstorming cards: cards that find no free cell in the card area
 * are shown as components on a stack in its bottom-right cell, and they are moved back into free
 * cells when space opens. Card order is held in cardStack (index 0 is the top),
 * cardToLayerComponent maps card object ids to their components, and renderedCards holds the at
 * most five components currently on the card layer. Table resize and move events arrive through
 * the listener methods under the controller's cards lock. setBrainTableController must run first,
 * because it creates the layout plug-in and the helper that the other methods use.
 */
package tordalor.brainstorming.controller;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.math.DoubleMath;

import java.awt.Shape;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import seeme.brainstorming.BrainstormingCard;
import seeme.canvas.layer.CanvasLayer;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.controller.message.ChangeCommentMessageWithAlignment;
import seeme.controller.message.CreateNewCommentMessageWithAlignment;
import seeme.controller.message.HideElementMessage;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.identifiable.Identifiable;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardLayerComponentFactory;
import tordalor.brainstorming.ICardStackAreaController;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.SeeMeBrainstormingTopic;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.canvas.CardLayerComponent;
import tordalor.brainstorming.canvas.CardStackLayerComponent;
import tordalor.brainstorming.message.CreateBrainstormingCardMessage;
import tordalor.brainstorming.util.PaintHelper;
import tordalor.brainstorming.util.SeeMeBrainstormingUtils;

/**
 * Verwaltet einen Kartenstapel, auf dem alle Karten abgelegt werden, die keinen Platz im Kartenbereich finden.
 * Die obersten maximal MAX_RENDERED_CARDS_ON_STACK Karten des Stapels werden angezeigt.
 * 
 * Dieser Controller w&auml;chst nicht.
 */
public class NonGrowingCardStackAreaController extends CardAreaControllerBase
		implements ICardStackAreaController, IBrainTableController.IBrainTableEventListener {

	/**
	 * Layout plug-in that places the stack in the last cell of the card area. For example, with
	 * card area bounds ending at (800, 600) and a 100 x 60 cell, getCardStackBounds gives x 700, y
	 * 540, width 100 and height 80, since 20 is added to the height.
	 */
	private static class CardStackBrainTableLayoutPlugIn implements IBrainTableLayout.IBrainTableLayoutPlugIn {

		private IBrainTableLayout layout;

		@Override
		public void setBrainTableLayout(IBrainTableLayout layout) {
			this.layout = layout;

		}

		
		public Rectangle2D getCardStackBounds() {
			Dimension2D cellSize = layout.getCardCellSize();

			Rectangle2D cardSpaceBounds = layout.getCardAreaBounds();

			return new Rectangle2D.Double(cardSpaceBounds.getMaxX() - cellSize.getWidth(),
					cardSpaceBounds.getMaxY() - cellSize.getHeight(), cellSize.getWidth(), cellSize.getHeight() + 20);
		}

	};

	private static final Logger LOGGER = Logger.getLogger(NonGrowingCardStackAreaController.class);

	/**
	 * Builds the on-stack component for a card; it may reject a card with
	 * UnsupportedCardException.
	 */
	private final ICardLayerComponentFactory cardLayerComponentFactory;
	private final IBrainstormingLayerManager brainstormingLayerManager;
	private CardStackLayerComponent cardStackLayerComponent;
	private CardStackBrainTableLayoutPlugIn cardStackLayoutPlugIn;
	/**
	 * Cards on the stack, newest first: new cards are inserted at index 0, and takeCardsFromStack
	 * removes from index 0.
	 */
	private final List<SeeMeBrainstormingCard> cardStack = new LinkedList<SeeMeBrainstormingCard>();
	/**
	 * Cards whose comment was requested before they had an element; takeCardsFromStack attaches
	 * their comments once a matching card gets an element.
	 */
	private List<SeeMeBrainstormingCard> cards = new LinkedList<>();
	/**
	 * Stack components currently on the card layer, top first, never more than
	 * MAX_RENDERED_CARDS_ON_STACK.
	 */
	private final List<CardLayerComponent> renderedCards = new LinkedList<>();
	/**
	 * Keyed by card object id; entries stay here after a card leaves the stack, so moveCards and
	 * hide still reach those components.
	 */
	private final Map<String, CardLayerComponent> cardToLayerComponent = new HashMap<String, CardLayerComponent>();
	private final double minCardPadding = 2.0;
	private final double maxCardPadding = 5.0;
	private ICardControllerHelper cardControllerHelper;
	private static final Random RNG = new Random();

	private static final int MAX_RENDERED_CARDS_ON_STACK = 5;

	public NonGrowingCardStackAreaController(ICardLayerComponentFactory cardLayerComponentFactory,
			IBrainstormingLayerManager brainstormingLayerManager) {
		this.cardLayerComponentFactory = cardLayerComponentFactory;
		this.brainstormingLayerManager = brainstormingLayerManager;

	}

	/**
	 * Moves the event listener from the old controller to the new one. Passing null only
	 * unregisters. Otherwise the plug-in and the helper must exist before initializeCardStack,
	 * because placing cards asks the helper for free cells and the plug-in for the stack position.
	 */
	@Override
	public void setBrainTableController(IBrainTableController brainTableController) {
		if (getBrainTableController() != null) {
			getBrainTableController().removeEventListener(this);
		}

		super.setBrainTableController(brainTableController);

		if (getBrainTableController() == null) {
			return;
		}

		getBrainTableController().addEventListener(this);

		initializeLayoutPlugIns();
		initializeHelper();
		initializeCardStack();
	}

	/**
	 * Each call creates and registers a new plug-in, which then replaces the one held in
	 * cardStackLayoutPlugIn.
	 */
	private void initializeLayoutPlugIns() {
		IBrainTableController controller = getBrainTableController();
		IBrainTableLayout layout = controller.getBrainTableLayout();
		cardStackLayoutPlugIn = new CardStackBrainTableLayoutPlugIn();
		layout.addLayoutPlugIn(cardStackLayoutPlugIn);
	}

	/**
	 * Any controller that is not a CanvasBrainTableController must be an
	 * ElementBrainTableController, or the cast throws a ClassCastException.
	 */
	private void initializeHelper() {
		IBrainTableController controller = getBrainTableController();
		if (controller instanceof CanvasBrainTableController) {
			CanvasBrainTableController cbtc = (CanvasBrainTableController) controller;
			cardControllerHelper = new CanvasCardControllerHelper(cbtc, this);
		} else {
			ElementBrainTableController ebtc = (ElementBrainTableController) controller;
			cardControllerHelper = new ElementCardControllerHelper(ebtc, this);
		}
	}

	private void initializeCardStack() {
		clearCardStack();
		initializeCards();

	}

	/**
	 * Each topic card falls into one of three cases. A card with a visible element is left alone.
	 * A card whose element exists but is hidden goes to the stack. Every other card gets a new
	 * element in a free cell, or on the stack if no cell is free.
	 */
	private void initializeCards() {
		IBrainTableController controller = getBrainTableController();
		SeeMeBrainstormingTopic topic = controller.getTopic();
		Model model = controller.getSeeMeModel().getModel();

		for (SeeMeBrainstormingCard card : topic.getCards()) {

			if (cardElementExistsAndIsVisible(card, model)) {
				continue;
			}

			// A card whose element exists but is hidden goes back onto the stack.
			if (card.hasProperty("seeme.brainstorming.Element.UUID") && findElementForCard(card) != null) {
				createCardElementOnCardStack(card);
				continue;
			}

			createCardElement(card);
		}
	}

	/**
	 * False when the card has no element UUID, when the UUID does not resolve to an Element, or
	 * when that element is hidden.
	 */
	private boolean cardElementExistsAndIsVisible(SeeMeBrainstormingCard card, Model model) {
		if (!card.hasProperty("seeme.brainstorming.Element.UUID")) {
			return false;
		}
		String elementId = card.getProperty("seeme.brainstorming.Element.UUID");
		Identifiable identifiable = model.getIdentifiable(elementId);
		if (identifiable instanceof Element) {
			Element element = (Element) identifiable;
			return element.isVisible();
		}
		return false;
	}

	/**
	 * Takes only the stack cards' components off the layer, then resets all three collections, so
	 * components of cards already taken off the stack are dropped from the map as well.
	 */
	private void clearCardStack() {
		CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();
		for (SeeMeBrainstormingCard card : cardStack) {
			CardLayerComponent cardLayerComponent = cardToLayerComponent.get(card.getObjectId());
			if (cardLayerComponent == null) {
				continue;
			}

			cardLayer.removeLayerComponent(cardLayerComponent);
		}

		cardStack.clear();
		cardToLayerComponent.clear();
		renderedCards.clear();
	}

	/**
	 * Does nothing for a card that already has an element. Otherwise, holding the cards lock, it
	 * asks the helper for a free cell of card-cell size and creates the element there. If no cell
	 * is free, the card goes onto the stack as a component and gets no element.
	 */
	@Override
	public void createCardElement(SeeMeBrainstormingCard card) {
		if (card.hasProperty("seeme.brainstorming.Element.UUID")) {
			LOGGER.debug("Card has already an element - skipping creation");
			return;
		}

		Dimension2D cardCellSize = PaintHelper.getCardCellSize();

		getBrainTableController().getCardsLock().lock();
		try {
			LOGGER.debug(" -> createCardElement");
			Optional<Point2D> cellPosition = cardControllerHelper.getCellPositionForNewCard(cardCellSize);

			if (cellPosition.isPresent()) {
				Point2D pos = cellPosition.get();
				LOGGER.debug(" -> cell = " + pos);
				createCardElementInCell(card, new Rectangle2D.Double(pos.getX(), pos.getY(), cardCellSize.getWidth(),
						cardCellSize.getHeight()));
				return;
			}

			createCardElementOnCardStack(card);
		} finally {
			getBrainTableController().getCardsLock().unlock();
		}
	}

	protected void createCardElementInCell(SeeMeBrainstormingCard card, Rectangle2D cell) {
		Rectangle2D cardBounds = createCardBounds(cell);
		LOGGER.debug(" -> cardBounds = " + cardBounds);
		createCardElement(card, cardBounds);
	}

	/**
	 * Creates the model element by processing a CreateBrainstormingCardMessage through the model's
	 * message controller. The element UUID is stored on the card only if an element was created;
	 * otherwise the card keeps no UUID and a later createCardElement call tries again.
	 */
	private void createCardElement(SeeMeBrainstormingCard card, Rectangle2D cardBounds) {
		BrainstormingCard data = (BrainstormingCard) card.getData();

		String cardType = data.getCardType();
		String text = data.getText();
		CreateBrainstormingCardMessage message = new CreateBrainstormingCardMessage(cardType, text, cardBounds);
		LOGGER.debug(" -> create message: " + message);
		getBrainTableController().getSeeMeModel().getModel().getMessageController().process(message);
		LOGGER.debug(" -> message processed");
		Element cardElement = message.getCreatedElement();

		if (cardElement == null) {
			return;
		}

		String uuid = cardElement.getIdentifiableComponent().getUUID();
		card.setProperty("seeme.brainstorming.Element.UUID", uuid);
	}

	protected void createCardElementOnCardStack(SeeMeBrainstormingCard card) {
		Point2D position = getCardStackPosition();
		createCardElementOnCardStack(card, position);
	}

	/**
	 * Registers the component in the map, puts the card on top of cardStack, and shows it. If the
	 * factory rejects the card, it is only logged and ends up neither on the stack nor in the card
	 * area.
	 */
	private void createCardElementOnCardStack(SeeMeBrainstormingCard card, Point2D position) {
		Dimension2D cardCellSize = PaintHelper.getCardCellSize();

		Rectangle2D cellBounds = new Rectangle2D.Double(position.getX(), position.getY(), cardCellSize.getWidth(),
				cardCellSize.getHeight());
		Rectangle2D bounds = createCardBounds(cellBounds);

		try {
			CardLayerComponent cardLayerComponent = cardLayerComponentFactory.createCardLayerComponent(this, card,
					bounds);

			cardToLayerComponent.put(card.getObjectId(), cardLayerComponent);
			cardStack.add(0, card);
			displayCardComponent(cardLayerComponent);
		} catch (UnsupportedCardException e) {
			LOGGER.warn("Versuch eine nicht unterstützte Karte auf dem Kartenstack anzulegen - Karte wird nicht abgelegt", e);
		}
	}

	/**
	 * Keeps at most five components on the layer. When five are shown, the one at index 4, the
	 * lowest, is removed from the layer, but it stays in cardStack and cardToLayerComponent, so
	 * removeCardComponentFromLayer can show it again later.
	 */
	private void displayCardComponent(CardLayerComponent cardLayerComponent) {
		CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();

		if (this.renderedCards.size() == MAX_RENDERED_CARDS_ON_STACK) {
			CardLayerComponent component = renderedCards.remove(MAX_RENDERED_CARDS_ON_STACK - 1);
			cardLayer.removeLayerComponent(component);
		}
		this.renderedCards.add(0, cardLayerComponent);
		cardLayer.addLayerComponent(cardLayerComponent);
		cardLayer.setVisible(true);
		getBrainTableController().getSeeMeModel().getModel().repaint();
	}

	private Point2D getCardStackPosition() {
		Rectangle2D bounds = getLayoutPlugIn().getCardStackBounds();

		return new Point2D.Double(bounds.getX(), bounds.getY());
	}

	/**
	 * The padding is 2 plus nextInt(5), with 5.0 rounded up to 5, so it is a whole number from 2
	 * to 6. The same offset is used for x and y. For example, a cell at (700, 540) with nextInt
	 * giving 3 yields a card at (705, 545) with PaintHelper's card size.
	 */
	private Rectangle2D createCardBounds(Rectangle2D cellBounds) {
		Dimension2D cardSize = PaintHelper.getCardSize();

		double padding = minCardPadding
				+ (double) RNG.nextInt(DoubleMath.roundToInt(maxCardPadding, RoundingMode.UP));

		return new Rectangle2D.Double(cellBounds.getX() + padding, cellBounds.getY() + padding, cardSize.getWidth(),
				cardSize.getHeight());
	}

	/**
	 * Called with a stack component that was dragged. If it still lies fully inside the stack
	 * component, nothing happens. Otherwise the card gets an element at the component's position:
	 * an existing hidden element is moved and unhidden, or a new one is created.
	 */
	@Override
	public void createCardElementFromComponent(CardLayerComponent cardLayerComponent) {

		getBrainTableController().getCardsLock().lock();
		try {

			if (getCardStackLayerComponent().contains(cardLayerComponent.getBounds2D())) {
				return;
			}

			SeeMeBrainstormingCard card = cardLayerComponent.getCard();
			if (card.hasProperty("seeme.brainstorming.Element.UUID")) {
				Element element = findElementForCard(card);

				element.setPosition(cardLayerComponent.getMinX(), cardLayerComponent.getMinY());
				element.setVisibleWithChilds(true);
			} else {
				createCardElement(card, cardLayerComponent.getBounds2D());
			}

			// The card leaves cardStack before its component is removed, so the refill in
			// removeCardComponentFromLayer cannot pick this same card again.
			cardStack.remove(card);
			removeCardComponentFromLayer(cardLayerComponent);
		} finally {
			getBrainTableController().getCardsLock().unlock();
		}
	}

	/**
	 * If the removed component was among the rendered ones, the stack is refilled from the top of
	 * cardStack. Cards with a visible element, cards without a component and components already
	 * shown are skipped, and the refill stops once five are shown.
	 */
	private void removeCardComponentFromLayer(CardLayerComponent cardLayerComponent) {
		CanvasLayer<CardLayerComponent> cardLayer = brainstormingLayerManager.getCardLayer();
		cardLayer.removeLayerComponent(cardLayerComponent);

		if (!this.renderedCards.contains(cardLayerComponent)) {
			return;
		}

		this.renderedCards.remove(cardLayerComponent);
		Model model = getBrainTableController().getSeeMeModel().getModel();
		for (SeeMeBrainstormingCard card : cardStack) {
			if (cardElementExistsAndIsVisible(card, model)) {
				continue;
			}
			CardLayerComponent component = cardToLayerComponent.get(card.getObjectId());
			if (component == null) {
				LOGGER.warn("no component for card - skipping");
				continue;
			}
			if (renderedCards.contains(component)) {
				continue;
			}

			// Each refilled card is inserted directly below the lowest card currently rendered, so it
			// lies underneath the cards already shown and the visual order matches the list order.
			if (!renderedCards.isEmpty()) {
				cardLayer.addLayerComponentBefore(component, renderedCards.get(renderedCards.size() - 1));
			} else {
				cardLayer.addLayerComponent(component);
			}
			this.renderedCards.add(component);

			if (renderedCards.size() == MAX_RENDERED_CARDS_ON_STACK) {
				break;
			}
		}
	}

	/**
	 * Adds components in reverse list order, so the top card's component is added to the layer
	 * last. This covers every card in cardStack, not only the five in renderedCards.
	 */
	@Override
	public void display() {
		brainstormingLayerManager.getCardStackLayer().addLayerComponent(getCardStackLayerComponent());
		for (SeeMeBrainstormingCard card : Lists.reverse(cardStack)) {
			CardLayerComponent component = cardToLayerComponent.get(card.getObjectId());
			brainstormingLayerManager.getCardLayer().addLayerComponent(component);
		}
	}

	@Override
	public void hide() {
		brainstormingLayerManager.getCardStackLayer().removeLayerComponent(getCardStackLayerComponent());
		// Iterates the whole map, which also holds components of cards no longer on the stack.
		for (CardLayerComponent c : cardToLayerComponent.values()) {
			brainstormingLayerManager.getCardLayer().removeLayerComponent(c);
		}
	}

	/**
	 * Static, so it is shared by all instances. It holds the UUIDs of elements that were visible
	 * before putDropedCardsOnStack hid them, and setElementsVisibility reads each UUID once and
	 * removes it.
	 */
	private static HashSet<String> cardStates = new HashSet<>();

	/**
	 * Sucht alle Elemente, die beim Verkleinern aus dem Kartenbereich herausgefallen sind.
	 * 
	 * Die sichtbaren Elemente werden in <em>cardStates</em> gemerkt, danach wird das Element samt
	 * Kindelementen ausgeblendet und die zugeordnete Karte auf dem Kartenstapel abgelegt.
	 * 
	 * @param oldBounds alte Koordinaten der CardArea (vor dem resize)
	 */
	private void putDropedCardsOnStack(Rectangle2D oldBounds) {
		List<Element> dropedElements = getDropedElements(oldBounds);
		// The old layout's stack position is used because onBrainTableResize later shifts all
		// components from the stack component's current, old frame to the new one with
		// updateCardsOnCardStack.
		Point2D location = getCardStackLocation(oldBounds);

		for (Element element : dropedElements) {
			findVisibleElements(element);
			element.setVisibleWithChilds(false);

			SeeMeBrainstormingCard card = findCardForElement(element);

			String cardId = card.getObjectId();
			// A card that already has a component (it was on the stack before) reuses that
			// component instead of getting a new one from the factory.
			if (cardToLayerComponent.containsKey(cardId)) {
				updateCardComponent(card);
				continue;
			}

			createCardElementOnCardStack(card, location);
		}
	}

	/**
	 * Merkt sich rekursiv alle sichtbaren Elemente und Kindelemente in <em>cardStates</em>
	 */
	private void findVisibleElements(Element parent) {
		// Hidden elements are not recorded, and their children are not visited.
		if (parent.isVisible()) {
			cardStates.add(parent.getUUID());
			for (Element el : parent.getChilds())
				findVisibleElements(el);
		}
	}

	/**
	 * Verschiebt die Karte in die aktuelle Position auf dem Kartenstapel und
	 * sorgt f&uuml;r das Neuzeichnen der Karte.
	 * 
	 * @param card Karte, die auf dem Kartenstapel verschoben werden muss
	 */
	private void updateCardComponent(SeeMeBrainstormingCard card) {
		CardLayerComponent component = cardToLayerComponent.get(card.getObjectId());
		// Uses the stack component's current frame. During a resize that frame is still at the old
		// position and is shifted afterwards together with all cards.
		Rectangle2D bounds = createCardBounds(getCardStackLayerComponent().getBounds2D());
		component.setFrame(bounds);

		cardStack.add(0, card);
		displayCardComponent(component);
	}

	/**
	 * Liefert die Koordinaten des Kartenstapels im Layout mit den alten Grenzen
	 * 
	 * @param oldBounds alte Koordinaten der CardArea (vor dem resize)
	 * @return Koordinaten des Kartenstapels
	 */
	private Point2D getCardStackLocation(Rectangle2D oldBounds) {
		// A copy of the layout with the old bounds and a plug-in that is never registered give the
		// stack corner as it was before the resize, without touching the live layout.
		IBrainTableLayout oldLayout = getBrainTableController().getBrainTableLayout().copy(oldBounds);

		CardStackBrainTableLayoutPlugIn layoutPlugIn = new CardStackBrainTableLayoutPlugIn();
		layoutPlugIn.setBrainTableLayout(oldLayout);

		Rectangle2D cardStackBounds = layoutPlugIn.getCardStackBounds();
		return new Point2D.Double(cardStackBounds.getX(), cardStackBounds.getY());
	}

	/**
	 * Suche den Karteneintrag für das Element
	 * 
	 * @param element
	 * @return Karte
	 */
	private SeeMeBrainstormingCard findCardForElement(Element element) {
		String elementId = element.getUUID();

		// Linear search over the topic's cards, matching the element UUID against each card's
		// stored property; returns null if no card matches.
		for (SeeMeBrainstormingCard card : getBrainTableController().getTopic().getCards()) {
			if (!card.hasProperty("seeme.brainstorming.Element.UUID")) {
				continue;
			}
			String cardElementId = card.getProperty("seeme.brainstorming.Element.UUID");
			if (elementId.equals(cardElementId)) {
				return card;
			}
		}

		return null;
	}

	/**
	 * Liefert alle Kartenelemente, die innerhalb der alten Grenzen, aber nicht mehr im Kartenbereich liegen.
	 * 
	 * @param oldBounds alte Koordinaten der CardArea (vor dem resize)
	 * @return Elemente, die rausgedroppt wurden
	 */
	private List<Element> getDropedElements(Rectangle2D oldBounds) {
		List<Element> result = new LinkedList<>();

		IBrainTableController brainTableController = getBrainTableController();
		Model model = brainTableController.getSeeMeModel().getModel();
		List<Element> elements = model.getAllVisibleElements();
		Shape cardsArea = cardControllerHelper.getCardsArea();

		Element targetElement = cardControllerHelper.getTargetElement();

		// The list comes from getAllVisibleElements, so elements already hidden are never
		// candidates.
		for (Element element : elements) {

			// The target element, non-card elements and elements of no card of this topic are
			// never treated as dropped. Only cards fully inside the old bounds and no longer fully
			// inside the card area count.
			if ((targetElement == element) || !SeeMeBrainstormingUtils.isCardElement(element)
					|| findCardForElement(element) == null) {
				continue;
			}
			Rectangle2D.Double elementBounds = element.getBounds();
			if (!oldBounds.contains(elementBounds)) {
				continue;
			}

			if (cardsArea.contains(elementBounds)) {
				continue;
			}

			result.add(element);
		}

		return result;
	}

	/**
	 * Verschiebt den Kartenstapel sowie die Karten des Stapels entsprechend der neuen Position
	 */
	private void updateCardsOnCardStack() {
		// The translation must be taken from the old frame before setFrame replaces it. For
		// example, old origin (700, 540) and new origin (750, 560) shift every card by (50, 20).
		Rectangle2D oldBounds = getCardStackLayerComponent().getBounds2D();
		Rectangle2D newBounds = getLayoutPlugIn().getCardStackBounds();
		Point2D translation = getTranslationVector(oldBounds, newBounds);
		moveCards(translation);

		getCardStackLayerComponent().setFrame(newBounds);
	}

	/**
	 * 
	 * @return Kartenstapel-Komponente um den Kartenstapel anzeigen zu k&ouml;nnen
	 */
	public synchronized CardStackLayerComponent getCardStackLayerComponent() {
		if (cardStackLayerComponent == null) {
			Rectangle2D cardStackBounds = getLayoutPlugIn().getCardStackBounds();
			cardStackLayerComponent = new CardStackLayerComponent(this);
			cardStackLayerComponent.setFrame(cardStackBounds);
		}
		return cardStackLayerComponent;
	}

	/**
	 * Lazily creates and registers a plug-in if setBrainTableController has not already done so.
	 */
	public synchronized CardStackBrainTableLayoutPlugIn getLayoutPlugIn() {
		if (cardStackLayoutPlugIn == null) {
			cardStackLayoutPlugIn = new CardStackBrainTableLayoutPlugIn();
			getBrainTableController().getBrainTableLayout().addLayoutPlugIn(cardStackLayoutPlugIn);
		}
		return cardStackLayoutPlugIn;
	}

	/**
	 * Liefert den Kartenstapel
	 * 
	 * @return Kartenstapel
	 */
	@Override
	public Stack<SeeMeBrainstormingCard> getCardStack() {
		Stack<SeeMeBrainstormingCard> stack = new Stack<SeeMeBrainstormingCard>();
		stack.addAll(cardStack);
		return stack;
	}

	/**
	 * Verschiebt alle Karten, die auf dem Kartenstapel aktuell liegen
	 * 
	 * @param translation Richtungsvektor zur Verschiebung
	 */
	private void moveCards(Point2D translation) {
		for (CardLayerComponent c : cardToLayerComponent.values()) {
			c.setFrame(c.getMinX() + translation.getX(), c.getMinY() + translation.getY(), c.getWidth(),
					c.getHeight());
		}
	}

	/**
	 * Haengt rekursiv das vorige visible Attribut aus dem Set <em>cardStates</em> 
	 * an die Elemente und Kinder
	 * 
	 * @param el zu bearbeitendes Element
	 */
	private void setElementsVisibility(Element el) {
		if (cardStates.contains(el.getUUID())) {
			el.setVisible(true);
			cardStates.remove(el.getUUID());
			for (Element child : el.getChilds()) {
				setElementsVisibility(child);
			}
		} else
			el.setVisible(false);
	}

	/**
	 * Moves cards from the top of the stack into free cells until either the helper finds no cell
	 * or the stack is empty. The helper is asked again after each card because the card just
	 * placed fills the cell it took.
	 */
	private void takeCardsFromStack() {
		LOGGER.debug("#takeCardsFromStack");
		Dimension2D cardSize = PaintHelper.getCardSize();

		Optional<Point2D> position = cardControllerHelper.getCellPositionForNewCard(cardSize);
		while (position.isPresent() && !cardStack.isEmpty()) {
			SeeMeBrainstormingCard card = cardStack.remove(0);
			BrainstormingCard data = (BrainstormingCard) card.getData();
			String cardId = card.getObjectId();
			LOGGER.debug(" -> " + cardId);
			// A card with an existing element has it moved into the cell and its earlier
			// visibility restored. A card without one gets a new element in that cell, and the
			// element is looked up again afterwards.
			Rectangle2D cellBounds = createCardCellBounds(position.get());

			Element element = findElementForCard(card);
			if (element != null) {
				Rectangle2D cardBounds = createCardBounds(cellBounds);
				element.setX(cardBounds.getX());
				element.setY(cardBounds.getY());
				setElementsVisibility(element);
			} else {
				LOGGER.debug(" -> create in cell: " + cellBounds);
				createCardElementInCell(card, cellBounds);
				LOGGER.debug(" -> created");
				element = findElementForCard(card);
			}
			// Attaches comments that were queued in cards. Every queued card whose text equals
			// this card's text gets one new comment built from this card's comment text, its UUID
			// is stored on both cards, and it leaves the queue.
			if (element != null) {
				Iterator<SeeMeBrainstormingCard> pending = cards.iterator();
				while (pending.hasNext()) {
					SeeMeBrainstormingCard c = pending.next();
					BrainstormingCard current = (BrainstormingCard) c.getData();
					if (current.getText().equals(data.getText())) {
						String commentUUID = createCardComment(element, data.getCommentText());
						if (commentUUID != null) {
							c.setProperty("seeme.brainstorming.Comment.UUID", commentUUID);
							card.setProperty("seeme.brainstorming.Comment.UUID", commentUUID);
						}
						pending.remove();
					}
				}
			}
			// This happens after the card was removed from cardStack, so the refill shows a
			// different card.
			CardLayerComponent component = getCardLayerComponent(cardId);
			if (component != null) {
				removeCardComponentFromLayer(component);
			}
			LOGGER.debug(" -> next position");
			position = cardControllerHelper.getCellPositionForNewCard(cardSize);
			LOGGER.debug(" -> " + (position.isPresent() ? position.get() : null));
		}
	}

	private CardLayerComponent getCardLayerComponent(String cardId) {
		return cardToLayerComponent.get(cardId);
	}

	/**
	 * Liefert Koordinaten für einen Rasterplatz
	 * 
	 * @param position
	 * @return Koordinaten des Rasterplatzes
	 */
	private Rectangle2D createCardCellBounds(Point2D position) {
		Dimension2D cardCellSize = PaintHelper.getCardCellSize();

		Rectangle2D cellBounds = new Rectangle2D.Double();
		cellBounds.setFrame(position.getX(), position.getY(), cardCellSize.getWidth(), cardCellSize.getHeight());
		return cellBounds;
	}

	/**
	 * Liefert das zu der Karten zugeordnete Element
	 * 
	 * @param card Karte, für die das Element bestimmt werden soll
	 * @return Element, das zur Karte geh&ouml;rt
	 */
	private Element findElementForCard(SeeMeBrainstormingCard card) {
		return getBrainTableController().findElementForCard(card);
	}

	/**
	 * Liefert die Koordinaten um die Koordinaten des Vektors oldPos in die Koordinaten des Vektors newPos
	 * zu &uuml;berf&uuml;hren
	 * 
	 * @param oldPos alte Position
	 * @param newPos neue Position
	 * @return Vektor zum Verschieben
	 */
	private Point2D getTranslationVector(Point2D oldPos, Point2D newPos) {
		return new Point2D.Double(newPos.getX() - oldPos.getX(), newPos.getY() - oldPos.getY());
	}

	/**
	 * Liefert die Verschiebung des Ursprungs von oldBounds in den Ursprung von newBounds
	 * 
	 * @param oldBounds
	 * @param newBounds
	 * @return Vektor zum Verschieben
	 */
	private Point2D getTranslationVector(Rectangle2D oldBounds, Rectangle2D newBounds) {
		Point2D oldPos = new Point2D.Double(oldBounds.getMinX(), oldBounds.getMinY());
		Point2D newPos = new Point2D.Double(newBounds.getMinX(), newBounds.getMinY());

		return getTranslationVector(oldPos, newPos);
	}

	/**
	 * Always taken from the live layout, not from the stack component's frame.
	 */
	@Override
	public Rectangle2D getCardStackBounds() {
		return getLayoutPlugIn().getCardStackBounds();
	}

	@Override
	public void updateCardArea() {
		takeCardsFromStack();
	}

	@Override
	public void beforeGrow(Dimension2D size) {
		// do nothing
	}

	@Override
	public void beforeMove(Point2D direction) {
		// do nothing
	}

	@Override
	public void onBrainTableMove(IBrainTableController source, Point2D newPosition, Point2D oldPosition) {
		IBrainTableController brainTableController = getBrainTableController();
		if (source != brainTableController) {
			return;
		}

		brainTableController.getCardsLock().lock();

		try {
			Point2D translation = getTranslationVector(oldPosition, newPosition);
			moveCards(translation);
			getCardStackLayerComponent().setFrame(getLayoutPlugIn().getCardStackBounds());
		} finally {
			brainTableController.getCardsLock().unlock();
		}

	}

	/**
	 * Order matters: hidden overflow cards go onto the stack at the old location, freed cells are
	 * then refilled, and finally every component and the stack component are shifted from the old
	 * stack frame to the new one.
	 */
	@Override
	public void onBrainTableResize(IBrainTableController source, Rectangle2D newBounds, Rectangle2D oldBounds) {
		IBrainTableController brainTableController = getBrainTableController();
		if (source != brainTableController) {
			return;
		}

		brainTableController.getCardsLock().lock();

		try {
			putDropedCardsOnStack(oldBounds);
			takeCardsFromStack();
			updateCardsOnCardStack();
		} finally {
			brainTableController.getCardsLock().unlock();
		}
	}

	/**
	 * A card with no element yet is queued in cards and gets its comment in takeCardsFromStack. If
	 * the card's stored comment still resolves, only its text is changed, keeping its alignment
	 * and text format. Otherwise a new hidden comment is created. The lock is released and the
	 * controller repainted on every path, including the queueing path.
	 */
	@Override
	public void createCardComment(SeeMeBrainstormingCard card) {
		IBrainTableController brainTableController = getBrainTableController();
		brainTableController.getCardsLock().lock();

		try {
			String id = card.getProperty("seeme.brainstorming.Element.UUID");

			if (id == null) {
				cards.add(card);
				return;
			}

			String commentId = card.getProperty("seeme.brainstorming.Comment.UUID");
			if (commentId != null) {
				CommentContainer comment = (CommentContainer) getBrainTableController().getSeeMeModel().getModel()
						.getIdentifiable(commentId);
				if (comment != null) {
					BrainstormingCard bcard = (BrainstormingCard) card.getData();
					ChangeCommentMessageWithAlignment m = new ChangeCommentMessageWithAlignment(comment,
							bcard.getCommentText(), comment.getAlignment(), comment.getTextFormatValue());
					m.execute();
					return;
				}
			}

			Element element = (Element) getBrainTableController().getSeeMeModel().getModel().getIdentifiable(id);

			String commentUUID = createCardComment(element, ((BrainstormingCard) card.getData()).getCommentText());
			if (commentUUID != null) {
				card.setProperty("seeme.brainstorming.Comment.UUID", commentUUID);
			} else
				JOptionPane.showMessageDialog(null, "Konnte Comment nicht erzeugen");
		} finally {
			brainTableController.getCardsLock().unlock();

			brainTableController.repaint();
		}
	}

	/**
	 * Places the comment 30 units left of and above the element (an element at (100, 200) gives
	 * (70, 170)) and hides it at once. Returns null if no comment element was created.
	 */
	private String createCardComment(Element el, String commentText) {
		// Kommentar links oberhalb der Karte anlegen
		IElementCreationMessage cm = null;
		cm = new CreateNewCommentMessageWithAlignment(el, commentText, el.getX() + -30.0,
				el.getY() + -30.0, 0, null);
		cm.execute();
		Element commentElement = null;
		commentElement = (Element) cm.getCreatedElement();

		if (commentElement == null) {
			return null;
		} else {
			// Kommentar verstecken
			IMessage hem = new HideElementMessage((Element) cm.getCreatedElement());
			hem.execute();
		}

		return commentElement.getUUID();
	}

}
