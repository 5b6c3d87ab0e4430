/*
 * Navigation-only tracker: dragging pans the view from the press point and the wheel zooms around
 * the pointer. init and mouseReleased are empty, so a click changes neither selection nor
 * highlight. Press, drag and wheel events are consumed once handled.
 */
package tordalor.stwtsupport;

import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import seeme.canvas.event.Controller;
import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.WheelAwareTracker;
import seeme.system.SeeMeContextFactory;

/**
 * Tracker that only moves and zooms the view.
 */
public class STWTDeselectTracker extends WheelAwareTracker {
	SelectionManagement selectionManagement;

	public STWTDeselectTracker(Controller controller, SelectionManagement selectionManagement) {
		super(controller);
		this.selectionManagement = selectionManagement;
	}



	@Override
	public void init() {
	}


	@Override
	public void mouseReleased(IDocMouseEvent e) {
	}




	@Override
	public void mouseWheelMoved(IDocMouseEvent e){
		MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
		// Negative rotation zooms in by 0.05 and any other rotation zooms out by 0.05, before the
		// zoom-dependent scaling in zoomCenteredAtFocusPoint.
		if (mwe.getWheelRotation() < 0) {
			zoomCenteredAtFocusPoint(e, 0.05);
		} else {
			zoomCenteredAtFocusPoint(e, -0.05);
		}
		e.consume();
	}

	private Point2D.Double lastPoint;
	private Point2D.Double newPoint;

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);
		// moveView gets the press point, not the previous drag point, so each drag event is
		// measured from where the button went down.
		STWTTrackerFunctions.moveView(mousePressedPoint, e);
		e.consume();
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);
		lastPoint = e.getPoint();
		e.consume();
	}

	/**
	 * Keeps the document point under the pointer near the same screen spot. The step is doubled
	 * above zoom 1 and again above 2, so at zoom 2.5 a wheel-up step becomes 0.05*4 = 0.2 and
	 * newzoom is 2.7.
	 */
	private void zoomCenteredAtFocusPoint(IDocMouseEvent e, double zoomstep) {

		Point2D.Double currentViewCenter = e.getCanvas().getViewCenter();
		double oldzoom = e.getCanvas().getZoom();
		if(oldzoom >1){
			zoomstep*=2;
		}
		if(oldzoom >2){
			zoomstep*=2;
		}

		Point2D.Double documentZoomFocusPoint = e.getPoint();
		double newzoom = oldzoom + zoomstep;

		// Hidden while centre and zoom change so the temporary recentring on the pointer is not
		// painted.
		e.getCanvas().setVisible(false);
		e.getCanvas().setViewCenter(documentZoomFocusPoint);

		//small extra amount added to the new zoom when computing the move vector
		double extramove =0.01;

		// move vector when zooming only
		Point2D.Double absDistanceVector = new Point2D.Double((currentViewCenter.x - documentZoomFocusPoint.x) / (newzoom + extramove) * oldzoom, (currentViewCenter.y - documentZoomFocusPoint.y) / (newzoom + extramove) * oldzoom);
		// no scaling, used when the zoom did not change
		Point2D.Double notZoomedBackMoveVector = new Point2D.Double(currentViewCenter.x - documentZoomFocusPoint.x, currentViewCenter.y - documentZoomFocusPoint.y);


		SeeMeContextFactory.getContext().getSeeMeFrame().setZoom(newzoom);

		double currentzoom = e.getCanvas().getZoom();

		e.getCanvas().setVisible(true);

		// If the frame left the zoom unchanged, the unscaled offset restores the original centre
		// exactly.
		if (currentzoom == oldzoom) {
			e.getCanvas().moveViewCenter(notZoomedBackMoveVector);
		} else {
			e.getCanvas().moveViewCenter(absDistanceVector);

		}
	}
}
