package tordalor.brainstorming.tracker;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Tracker;
import seeme.canvas.layer.feedback.FeedbackLayerFactory;

import tordalor.brainstorming.IBrainTableLayout;
import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.IBrainTableResizeController.ResizeHandle;
import tordalor.brainstorming.canvas.BrainTableAreaFeedback;

/**
 * Resizes a brain table by one handle: the sides the handle stands for follow the mouse, the
 * others stay, and the table never gets smaller than its layout's minimum size. It installs itself
 * as the current tracker and gives the previous one back on release.
 */
public class BrainTableResizeTracker extends Tracker {

	private final IBrainTableResizeController resizeController;

	private final ResizeHandle handle;

	private final Tracker previousTracker;

	private final int previousCursor;

	private final IBrainTableLayout layout;

	private final Rectangle2D startBounds = new Rectangle2D.Double();

	private final BrainTableAreaFeedback feedback;

	public BrainTableResizeTracker(Controller controller, IBrainTableResizeController resizeController, ResizeHandle handle) {
		super(controller);
		this.resizeController = resizeController;
		this.handle = handle;
		// The previous tracker and cursor are saved before this tracker installs itself; otherwise
		// release would restore this tracker.
		this.previousTracker = controller.getCurrentTracker();
		this.previousCursor = controller.getCurrentCursor();
		this.layout = resizeController.getBrainTableLayout();
		startBounds.setFrame(layout.getBrainTableBounds());

		feedback = new BrainTableAreaFeedback(layout);
		feedback.setRect(startBounds);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(feedback);

		controller.setCanvasCursor(handle.getCursor());
		controller.setCurrentTracker(this);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		autoScroll(e);
		// The pointer is snapped to the grid, so the moved sides land on grid lines.
		Point2D p = getGridController().griddifyPoint(e.getPoint());
		Dimension2D minSize = layout.getMinSize();

		// Each drag starts again from the start bounds, not from the last feedback, so the result
		// depends only on the current pointer.
		double x1 = startBounds.getMinX();
		double y1 = startBounds.getMinY();
		double x2 = startBounds.getMaxX();
		double y2 = startBounds.getMaxY();
		if (handle.getDx() < 0) {
			// Example: a right edge of 300 and a minimum width of 100 keep the left edge at 200 or
			// less. A pointer at 250 gives 200.
			x1 = Math.min(p.getX(), x2 - minSize.getWidth());
		} else if (handle.getDx() > 0) {
			x2 = Math.max(p.getX(), x1 + minSize.getWidth());
		}
		if (handle.getDy() < 0) {
			y1 = Math.min(p.getY(), y2 - minSize.getHeight());
		} else if (handle.getDy() > 0) {
			y2 = Math.max(p.getY(), y1 + minSize.getHeight());
		}
		feedback.setRect(x1, y1, x2 - x1, y2 - y1);
		e.getModel().repaint();
	}

	/**
	 * The table takes the bounds of the last drag; a release without a drag keeps its bounds.
	 */
	@Override
	public void mouseReleased(IDocMouseEvent e) {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(feedback);
		// The feedback starts at the start bounds, so a release without a drag sets the same
		// bounds again.
		resizeController.setBrainTableBounds(feedback.getBounds2D());
		getController().setCanvasCursor(previousCursor);
		getController().setCurrentTracker(previousTracker);
		e.getModel().repaint();
	}
}
