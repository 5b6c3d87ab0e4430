/*
 * Represents one brainstorming card on the canvas. It paints the card through the painter and
 * starts a drag with a CardLayerComponentMoveTracker on every press. It is equal to any other
 * component holding a card with the same object id. A card the painter cannot draw is logged and
 * filled in red instead.
 */
package tordalor.brainstorming.canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContext;
import seeme.system.SeeMeContextFactory;

import tordalor.brainstorming.IBrainstormingCardPainter;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.SeeMeBrainstormingCard;
import tordalor.brainstorming.UnsupportedCardException;
import tordalor.brainstorming.tracker.CardLayerComponentMoveTracker;

/**
 * Layer component for brainstorming cards.
 */
public class CardLayerComponent extends LayerComponent {
  
  private static final Logger LOGGER = Logger.getLogger(CardLayerComponent.class);

  /** */
  private static final long serialVersionUID = 4718819891001822500L;

  private final SeeMeBrainstormingCard card;

  private final IBrainstormingCardPainter painter;

  private Point2D currentMouseOffset;

  private final ICardAreaController cardAreaController;

  public CardLayerComponent(SeeMeBrainstormingCard card,
      IBrainstormingCardPainter painter, ICardAreaController cardAreaController) {
    this.card = card;
    this.painter = painter;
    this.cardAreaController = cardAreaController;
  }

  @Override
  public void paint(Graphics2D g, Transformation trans) {
    // An UnsupportedCardException from the painter does not stop canvas painting; the red dummy
    // takes the card's place.
    try {
      painter.draw(card, getBounds(), g, trans);
    } catch (UnsupportedCardException e) {
      LOGGER.warn("Versuch eine nicht unterst\u00fctzte Karte zu Zeichnen - Zeichne Dummy");
      paintDummy(g, trans);
    }
  }

  private void paintDummy(Graphics2D g, Transformation trans) {
    // A copy of the graphics context keeps the red paint from leaking to later components.
    g = (Graphics2D) g.create();
    g.setPaint(Color.RED);
    g.fill(this);
    g.dispose();
  }

  @Override
  public boolean isPermeable() {
    return true;
  }
  
  @Override
  public void mousePressed(IDocMouseEvent event) {
    updateMouseOffset(event);
    
    SeeMeContext context = SeeMeContextFactory.getContext();
    Point2D offset = getCurrentMouseOffset();
    // Each press installs a new move tracker. It gets the grab offset measured just above, so the
    // card stays under the cursor while it is dragged. The press is consumed, so no card below and
    // no table under the card takes it as well; the drags go on to the tracker.
    context.getController().setCurrentTracker(
        new CardLayerComponentMoveTracker(context.getController(), this.cardAreaController, this, offset));
    event.consume();
  }

  private void updateMouseOffset(IDocMouseEvent event) {
    // The offset stays in double precision: a press at 52.5 on a card whose x is 50 gives 2.5.
    double x = event.getX() - getX();
    double y = event.getY() - getY();
    currentMouseOffset = new Point2D.Double(x, y);
  }

  public Point2D getCurrentMouseOffset() {
    return currentMouseOffset;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    // Comparing classes rather than using instanceof means a subclass instance never equals a
    // CardLayerComponent. hashCode uses the same object id, so the two stay consistent in hashed
    // collections.
    if (getClass() != obj.getClass()) {
      return false;
    }
    return ((CardLayerComponent) obj).card.getObjectId().equals(card.getObjectId());
  }

  @Override
  public int hashCode() {
    return card.getObjectId().hashCode();
  }

  public SeeMeBrainstormingCard getCard() {
    return card;
  }


}
