package tordalor.brainstorming.tracker;

import java.awt.geom.Point2D;

import seeme.canvas.MainView;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;

import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.canvas.CardLayerComponent;

/**
 * Drags a card from the card stack. On release the card area controller turns the card into an
 * element where it was dropped (unless it lies on the stack again), and the previous tracker is
 * current again.
 */
public class CardLayerComponentMoveTracker extends Tracker {

	private final ICardAreaController cardAreaController;

	private final CardLayerComponent component;

	/**
	 * Distance from the card's top left corner to the grab point.
	 */
	private final Point2D offset;

	private final Tracker previousTracker;

	private final int previousCursor;

	public CardLayerComponentMoveTracker(Controller controller, ICardAreaController cardAreaController,
			CardLayerComponent component, Point2D offset) {
		super(controller);
		this.cardAreaController = cardAreaController;
		this.component = component;
		this.offset = offset;
		this.previousTracker = controller.getCurrentTracker();
		this.previousCursor = controller.getCurrentCursor();
		controller.setCanvasCursor(MainView.MOVE);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);
		moveComponent(e);
		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// The card is moved to the release point first, so the element is created where the mouse
		// is let go.
		moveComponent(e);
		cardAreaController.createCardElementFromComponent(component);
		getController().setCanvasCursor(previousCursor);
		getController().setCurrentTracker(previousTracker);
		e.getModel().repaint();
	}

	private void moveComponent(IDocMouseEvent e) {
		// Example: a grab 10 right and 5 down from the top left corner, with the pointer at (110,
		// 105), puts the card at (100, 100).
		component.setFrame(e.getX() - offset.getX(), e.getY() - offset.getY(), component.getWidth(),
				component.getHeight());
	}
}
