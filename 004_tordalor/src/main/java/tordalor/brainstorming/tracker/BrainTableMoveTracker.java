/*
 * Temporary tracker that drags a preview of an existing brain table and moves the table when the
 * mouse is released. The constructor saves the current tracker, sets a crosshair cursor and sizes
 * the move feedback to the table's current frame. Each drag places the feedback at the mouse
 * position minus the grab offset, snapped to the grid. The release turns that snapped position
 * into a delta from the table's current origin, moves the table, and puts the saved tracker back
 * in place.
 */
package tordalor.brainstorming.tracker;

import java.awt.Cursor;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.commons.geo.DoubleDimension2D;

import tordalor.brainstorming.IBrainTableController;
import tordalor.brainstorming.canvas.BrainTableMoveFeedback;

public class BrainTableMoveTracker extends Tracker {

	private final Tracker previousTracker;

	private final IBrainTableController brainTableController;

	private final BrainTableMoveFeedback feedback;

	/**
	 * Captured once, so the preview keeps the table's size throughout the drag.
	 */
	private final Dimension2D size;

	/**
	 * Distance from the table's top-left corner to the grab point; subtracting it keeps that same
	 * point of the table under the cursor.
	 */
	private final Dimension2D offset;

	public BrainTableMoveTracker(Controller controller, IBrainTableController brainTableController, Dimension2D offset) {
		super(controller);
		controller.setCanvasCursor(Cursor.CROSSHAIR_CURSOR);
		this.brainTableController = brainTableController;
		this.previousTracker = controller.getCurrentTracker();
		this.offset = offset;
		feedback = new BrainTableMoveFeedback(brainTableController.getBrainTableLayout());
		feedback.setFrame(brainTableController.getBrainTableLayerComponent().getFrame());

		this.size = new DoubleDimension2D(feedback.getWidth(), feedback.getHeight());

		// Add feedback to FeedbackLayer
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);

		Point2D.Double pos = new Point2D.Double(e.getX() - offset.getWidth(), e.getY() - offset.getHeight());

		// Snapping is applied without checking isGridActive, unlike BrainTableCreateTracker.
		pos = getController().getGridController().griddifyPoint(pos);

		feedback.setFrame(pos, size);

		e.getModel().repaint();
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		autoScroll(e);

		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);

		Point2D.Double pos = new Point2D.Double(e.getX() - offset.getWidth(), e.getY() - offset.getHeight());

		pos = getController().getGridController().griddifyPoint(pos);

		// For example, a table at x 100 and a release at x 150 with offset 20 give pos 130, so dx
		// is 30 before any grid snapping.
		double dx = pos.getX() - brainTableController.getBrainTableLayerComponent().getX();
		double dy = pos.getY() - brainTableController.getBrainTableLayerComponent().getY();

		brainTableController.move(dx, dy);

		// Hands event handling back to whichever tracker was current when this one was built.
		getController().setCurrentTracker(previousTracker);

		e.getModel().repaint();
	}

}
