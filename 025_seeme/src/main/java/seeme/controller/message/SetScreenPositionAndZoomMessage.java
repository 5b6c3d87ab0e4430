package seeme.controller.message;

import java.awt.geom.Point2D;

import seeme.commons.canvas.IView;

/**
 * Sets centre and zoom of all views of the model, e.g. at the start of a recorded tape.
 */
public class SetScreenPositionAndZoomMessage extends Message {

	private static final long serialVersionUID = -6357196322532262719L;

	private Point2D.Double center;

	private double zoom;

	/**
	 * @param center the model point shown in the centre of the views
	 * @param zoom the zoom of the views
	 */
	public SetScreenPositionAndZoomMessage(Point2D.Double center, double zoom) {
		// Copied, so later changes to the caller's point leave the recorded centre unchanged.
		this.center = new Point2D.Double(center.getX(), center.getY());
		this.zoom = zoom;
		setDescription(getResourceGrabber().getText("setScreenPosition"));
	}

	@Override
	public boolean execute() {
		for (IView view : model.getAllViews()) {
			// The zoom is set without recentring and the centre is set afterwards, so every view
			// ends on the recorded centre.
			view.setZoomWithoutRecenter(zoom);
			view.setViewCenter(center);
		}
		return true;
	}

	@Override
	public void replay() {
		execute();
	}

	public Point2D.Double getCenter() {
		return center;
	}

	public double getZoom() {
		return zoom;
	}
}
