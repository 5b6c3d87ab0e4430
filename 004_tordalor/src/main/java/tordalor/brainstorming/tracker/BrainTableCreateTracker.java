/*
 * Mouse tracker that creates a brain table in one of two ways. If the press lands on an element
 * the brainstorming service accepts, it creates the table on that element at once and sets
 * brainTableAlreadyCreated, so that later drag and release events return early. Otherwise the
 * press records a start point, which may be snapped to the grid. Dragging then resizes an area
 * feedback and pushes overlapping elements aside, and the release creates the table from the
 * feedback bounds. The constructor deselects all elements, starts a new AutoBroom list and shows
 * the feedback before any events arrive.
 */
package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

import seeme.canvas.event.AutoBroom;
import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;
import seeme.model.structure.Element;

import tordalor.brainstorming.BrainstormingTopicAlreadyExistsException;
import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.InvalidBrainstormingTopicTargetElementException;
import tordalor.brainstorming.SeeMeBrainstormingService;
import tordalor.brainstorming.canvas.BrainTableAreaFeedback;

public class BrainTableCreateTracker extends Tracker {

	/**
	 * Set only in mousePressed, when the press misses a valid element; updateFeedback reads it, so
	 * a press must come before any drag or release.
	 */
	private Point2D startPoint;

	private final CanvasLayer<LayerComponent> feedbackLayer;

	private final SeeMeBrainstormingService brainstormingService;

	private final BrainTableAreaFeedback feedback;

	private final IBrainTableLayout layout;

	/**
	 * Once true, mouseDragged and mouseReleased skip creating a table from an area.
	 */
	private boolean brainTableAlreadyCreated;

	public BrainTableCreateTracker(Controller controller, SeeMeBrainstormingService service, IBrainTableLayout layout) {
		super(controller);
		this.brainstormingService = service;
		this.feedbackLayer = FeedbackLayerFactory.getFeedbackLayer();

		this.feedback = new BrainTableAreaFeedback(layout);
		this.layout = layout;

		controller.getModel().deselectElements();

		AutoBroom.createNewList();

		brainTableAlreadyCreated = false;

		feedbackLayer.addLayerComponent(feedback);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {

		if (brainTableAlreadyCreated)
			return;

		mouseDragged = true;
		updateFeedback(e);

		List<Element> ignore = Collections.emptyList();
		// Moves elements that overlap the current feedback bounds out of the way; the empty lists
		// mean no element is excluded.
		AutoBroom.moveOverlappingElements(e.getModel(), feedback.getBounds2D(), getGridController(), ignore, 10, ignore, ignore);

		e.getModel().repaint();
	}

	// True while the mouse is being dragged to span the BrainTable area
	boolean mouseDragged = false;

	/**
	 * Builds the feedback rectangle from startPoint and the current point, normalised so that any
	 * drag direction gives a positive width and height. During a drag, the minimum size is
	 * enforced by growing toward the drag direction. For example, start x 100, end x 80 and
	 * minimum width 50 give x 80 and w 20; x then shifts by 20 - 50 to 50 and w becomes 50, so the
	 * right edge stays at 100.
	 */
	private void updateFeedback(IDocMouseEvent e) {
		Point2D endPoint = getGridController().isGridActive() ? getGridController().griddifyPoint(e.getPoint()) : e
				.getPoint();

		autoScroll(e);

		double x = Math.min(startPoint.getX(), endPoint.getX());
		double y = Math.min(startPoint.getY(), endPoint.getY());
		double w = Math.abs(endPoint.getX() - startPoint.getX());
		double h = Math.abs(endPoint.getY() - startPoint.getY());

		// If mouseDragged is false, the press was released without any movement, so the standard
		// size is used, anchored at the start point.
		if (mouseDragged) {
			Dimension2D minSize = layout.getMinSize();
			if (w < minSize.getWidth()) {
				if (endPoint.getX() < startPoint.getX())
					x += (w - minSize.getWidth());
				w = minSize.getWidth();
			}
			if (h < minSize.getHeight()) {
				if (endPoint.getY() < startPoint.getY())
					y += (h - minSize.getHeight());
				h = minSize.getHeight();
			}
		} else {
			Dimension2D minSize = layout.getStdSize();
			w = minSize.getWidth();
			h = minSize.getHeight();
		}

		feedback.setRect(x, y, w, h);
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		// remove feedback
		feedbackLayer.removeLayerComponent(feedback);

		// The feedback was already removed above, so it disappears in both modes before this early
		// return.
		if (brainTableAlreadyCreated)
			return;

		updateFeedback(e);

		brainstormingService.createBrainTable(feedback.getBounds2D());

		// trigger redraw
		e.getModel().repaint();

		// Resets drag mode so that a later press and release without movement gets the standard
		// size again.
		mouseDragged = false;
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		Element targetElement = e.getModel().getElementOnTarget(e.getX(), e.getY());

		// A press on empty canvas, or on an element the service rejects, switches to area-spanning
		// mode.
		if (targetElement == null || !brainstormingService.isValidTopicTargetElement(targetElement)) {
			startPoint = getGridController().isGridActive() ? getGridController().griddifyPoint(e.getPoint()) : e
					.getPoint();
			return;
		}

		feedbackLayer.removeLayerComponent(feedback);

		// Both exceptions are caught without action, so the flag below is set even if no table was
		// created.
		try {
			brainstormingService.createBrainTableOnElement(targetElement);
		} catch (BrainstormingTopicAlreadyExistsException e1) {
		} catch (InvalidBrainstormingTopicTargetElementException e1) {
			// Will not happen here anyway...
		}

		// Prevent dragging on single node selection
		brainTableAlreadyCreated = true;

	}

}
