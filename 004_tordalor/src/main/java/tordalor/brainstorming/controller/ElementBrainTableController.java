/*
 * Binds a brain table to one model element so the two stay in step. A message listener copies the
 * element's bounds into the card frame whenever a drag, a position change or a resize includes
 * that element. Moves, growth and selection in the table are written back to the element. The
 * constructor and init attach the listener through one helper that drops any earlier listener, and
 * destroy detaches it.
 */
package tordalor.brainstorming.controller;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.commons.geo.DoubleDimension2D;
import seeme.commons.message.IMessage;
import seeme.commons.message.SeeMeMessageListener;
import seeme.controller.message.DragMoveMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.controller.message.SetPositionsMessage;
import seeme.gui.SeeMeModel;
import seeme.model.structure.Element;
import seeme.model.structure.Model;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainstormingLayerManager;
import tordalor.brainstorming.ICardAreaController;
import tordalor.brainstorming.IElementBrainTableController;
import tordalor.brainstorming.SeeMeBrainstormingGUITopic;

public class ElementBrainTableController extends BrainTableController implements
		IElementBrainTableController {

	/**
	 * Every geometry change here reads this element's bounds or writes to it.
	 */
	private final Element element;
	private TargetElementChangeListener targetElementChangeListener;

	private class TargetElementChangeListener implements SeeMeMessageListener {

		@Override
		public void beforeMessage(IMessage message) {
			// do nothing
		}

		/**
		 * Messages that do not include this element are ignored; a match reloads the element's
		 * bounds into the card frame and repaints.
		 */
		@Override
		public void onMessage(IMessage message) {

			if (message instanceof DragMoveMessage) {
				DragMoveMessage msg = (DragMoveMessage) message;
				if (msg.getElements().contains(element)) {

					updateLayout();
					repaint();
				}
			}

			if (message instanceof SetPositionsMessage) {
				SetPositionsMessage msg = (SetPositionsMessage) message;
				if (msg.getMovedElements().contains(element)) {
					updateLayout();
					repaint();
				}
			}

			if (message instanceof ResizeBasicElementsMessage) {
				ResizeBasicElementsMessage msg = (ResizeBasicElementsMessage) message;
				if (msg.getResizedElements().contains(element)) {
					updateLayout();
					repaint();
				}
			}
		}
	}

	public ElementBrainTableController(Element element,
			SeeMeBrainstormingGUITopic topic, SeeMeModel seeMeModel,
			ICardAreaController cardAreaController,
			IBrainTableLayout brainTableLayout,
			IBrainstormingLayerManager layerManager) {
		super(element.getBounds(), topic, seeMeModel, cardAreaController,
				brainTableLayout, layerManager, element);
		this.element = element;
		setCardsFrame(element.getBounds());
		// Registers a listener here; init replaces it with a new one, so only one is ever attached.
		bindTargetElementChangeListener();
	}

	/**
	 * Left empty: cards are not moved one by one, because finishedMove moves the element instead.
	 */
	@Override
	protected void moveCards(double dx, double dy) {
	}

	/**
	 * When a move ends, copies the card area's top-left corner into the element's position; a card
	 * area at (40, 60) with size 200 by 100 puts the element at (40, 60).
	 */
	@Override
	protected void finishedMove() {
		Rectangle2D cardSpaceBounds = getBrainTableLayout()
				.getCardAreaBounds();
		double x = cardSpaceBounds.getX();
		double y = cardSpaceBounds.getY();
		Point2D.Double pos = new Point2D.Double(x, y);
		element.setPosition(pos);
	}

	/**
	 * Keeps only the width of a requested growth, so (50, 30) becomes (50, 0).
	 */
	@Override
	protected Dimension2D calculateGrowDimension(Dimension2D size) {
		return new DoubleDimension2D(size.getWidth(), 0);
	}

	/**
	 * Adds the given size to the element. It then rebuilds the card frame from the new bounds and
	 * repaints the layer component's area.
	 */
	@Override
	protected void performGrow(Dimension2D size) {
		element.setHeight(element.getHeight() + size.getHeight());
		element.setWidth(element.getWidth() + size.getWidth());
		updateLayout();
		element.getModel().repaint(getBrainTableLayerComponent().getBounds());
	}

	/**
	 * Resets the card frame to the element's current bounds; the listener and performGrow both
	 * rely on it.
	 */
	public void updateLayout() {
		setCardsFrame(element.getBounds());
	}

	@Override
	public String getElementId() {
		return super.getElement().getUUID();
	}

	@Override
	public void convertToElement(String elementType) {
		throw new UnsupportedOperationException();
	}

	public void init() {
		bindTargetElementChangeListener();
	}

	/**
	 * The old listener is removed and the new one added before the field is reassigned, so destroy
	 * removes the listener that was added last.
	 */
	private void bindTargetElementChangeListener() {
		TargetElementChangeListener tecl = new TargetElementChangeListener();
		if (targetElementChangeListener != null) {
			element.getModel().getMessageController()
					.removeListener(targetElementChangeListener);
		}
		element.getModel().getMessageController().addListener(tecl);
		targetElementChangeListener = tecl;
	}

	@Override
	public void destroy() {
		super.destroy();
		element.getModel().getMessageController()
				.removeListener(targetElementChangeListener);
	}
	
	/**
	 * Copies the table's selection into the model; the element is deselected only if the model
	 * currently has it selected.
	 */
	@Override
	protected void updateSelection() {
		Model model = element.getModel();
		if (isSelected()) {
			model.setSelectedElement(element);
		} else {
			if(model.getAllSelectedElements().contains(element)){
				model.deselectElement(element);
			}
		}
	}
	
	@Override
	protected void updateDisplay(boolean visible) {
	}
}
