package seeme.canvas.event;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import seeme.canvas.Canvas;
import seeme.canvas.MainView;
import seeme.system.SeeMeContextFactory;

/**
 * A tracker that handles the mouse wheel itself (the controller hands it the wheel events): by
 * default the wheel zooms the canvas and keeps the document point under the mouse in place.
 */
public abstract class WheelAwareTracker extends Tracker {

	/** Zoom change of one wheel notch at zoom 1; doubled above zoom 1 and again above zoom 2. */
	protected static final double WHEEL_ZOOM_STEP = 0.05;

	/**
	 * Creates the tracker and sets the canvas up for it with {@link #init()}.
	 */
	protected WheelAwareTracker(Controller aController) {
		super(aController);
		// init runs before the subclass's field initializers, so overrides must not rely on the
		// subclass's own fields.
		init();
	}

	/**
	 * Sets the canvas up for this tracker: the default cursor and the view's default profile.
	 * Subclasses override it for their own cursor.
	 */
	public void init() {
		getController().setCanvasCursor(MainView.DEFAULT);
		if (getController().getView() != null) {
			getController().getView().setProfile(null);
		}
	}

	/**
	 * Zooms in on a wheel turn up and out on a turn down.
	 */
	public void mouseWheelMoved(IDocMouseEvent e) {
		MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
		// A negative rotation is a turn away from the user and zooms in.
		zoomAtPoint(e, mwe.getWheelRotation() < 0 ? WHEEL_ZOOM_STEP : -WHEEL_ZOOM_STEP);
		e.consume();
	}

	/**
	 * Changes the zoom by a step (larger at larger zooms) and scrolls so that the document point
	 * of the event stays under the mouse.
	 *
	 * @param e the event
	 * @param aZoomStep the change of the zoom at zoom 1
	 */
	protected void zoomAtPoint(IDocMouseEvent e, double aZoomStep) {
		Canvas canvas = e.getCanvas();
		double oldZoom = canvas.getZoom();
		double step = aZoomStep;
		// Step sizes for one notch: 0.05 up to zoom 1.0, 0.1 above 1.0 (for example at 1.5), 0.2
		// above 2.0 (for example at 3.0).
		if (oldZoom > 1.0) {
			step *= 2.0;
		}
		if (oldZoom > 2.0) {
			step *= 2.0;
		}
		Point2D.Double focus = e.getPoint();
		Point2D.Double center = canvas.getViewCenter();
		SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(oldZoom + step);
		// Read back instead of computed, so the scroll uses the zoom that setZoom actually
		// applied; an unchanged zoom scrolls nothing.
		double newZoom = canvas.getZoom();
		if (center != null && newZoom != oldZoom) {
			// the focus keeps its view distance to the center: doc distance scales with 1/zoom
			double f = oldZoom / newZoom;
			canvas.setViewCenter(new Point2D.Double(focus.x + (center.x - focus.x) * f,
					focus.y + (center.y - focus.y) * f));
		}
	}
}
