package seeme.canvas.event;

import java.awt.geom.Rectangle2D;

import seeme.canvas.MainView;
import seeme.canvas.layer.feedback.SelectTrackerFeedback;
import seeme.system.SeeMeContextFactory;

/**
 * The zoom tool: a click zooms in around the clicked point, a click with the right button or
 * with shift zooms out; dragging a frame zooms to fit the frame. The wheel zooms as in every
 * {@link WheelAwareTracker}.
 */
public class ZoomingTracker extends WheelAwareTracker {

	/** Zoom factor of one click. */
	public static final double CLICK_ZOOM_FACTOR = 1.25;

	private SelectTrackerFeedback frame;

	public ZoomingTracker(Controller aController) {
		super(aController);
	}

	/** Shows the magnifier cursor. */
	@Override
	public void init() {
		// Does not call the inherited init, so the view's profile is not reset.
		getController().setCanvasCursor(MainView.LUPE);
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);
		// The frame starts only once the drag tolerance is exceeded, so a small jitter still
		// counts as a click.
		if (dragToleranceExceeded && mousePressedPoint != null) {
			if (frame == null) {
				frame = new SelectTrackerFeedback();
				frame.start(mousePressedPoint);
			}
			frame.setSecondCorner(e.getPoint());
		}
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		if (frame != null) {
			// The bounds are taken before the frame is stopped.
			Rectangle2D bounds = frame.getBounds2D();
			frame.stop();
			frame = null;
			// A frame with no width or height does not change the zoom.
			if (bounds.getWidth() > 0 && bounds.getHeight() > 0) {
				SeeMeContextFactory.getContext().getSeeMeFrame().setZoomToSelection(
						new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
			}
		} else {
			boolean zoomOut = e.isButton3_Right() || e.isShiftDown();
			double zoom = e.getCanvas().getZoom();
			SeeMeContextFactory.getContext().getSeeMeFrame()
					.setZoom(zoomOut ? zoom / CLICK_ZOOM_FACTOR : zoom * CLICK_ZOOM_FACTOR);
			// One click from zoom 2 gives 2.5, or 1.6 when zooming out; the clicked point becomes
			// the view center.
			e.getCanvas().setViewCenter(e.getPoint());
		}
		e.getModel().repaint();
	}

	@Override
	public void abort() {
		if (frame != null) {
			frame.stop();
			frame = null;
		}
	}
}
