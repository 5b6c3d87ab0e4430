/*
 * Keeps the state of a view that is never drawn on screen. Every view property is stored and
 * returned exactly as set, with no checks and no derived values. Both repaint requests do nothing.
 * Zooming without recentering is the same as setZoom, since setZoom never changes the centre.
 * Until a setter runs, object references are null, zoom is 0.0, grid is 0 and the grid flag is
 * false.
 */
package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;

public class OffscreenView implements IView {

	private int itsGrid;
	private IModel itsModel;
	private Transformation itsTransformation;
	private Point2D.Double itsViewCenter;
	private Rectangle itsVisibleRect;
	private double itsZoom;
	private boolean itsGridActive;

	public int getGrid() {
		return itsGrid;
	}

	public IModel getModel() {
		return itsModel;
	}

	@Override
	public Transformation getTransformation() {
		return itsTransformation;
	}

	@Override
	public Point2D.Double getViewCenter() {
		return itsViewCenter;
	}

	public Rectangle getVisibleRect() {
		return itsVisibleRect;
	}

	@Override
	public double getZoom() {
		return itsZoom;
	}

	public boolean isGridActive() {
		return itsGridActive;
	}

	@Override
	public void setModel(IModel aModel) {
		itsModel = aModel;
	}

	@Override
	public void setViewCenter(Point2D.Double aCenter) {
		itsViewCenter = aCenter;
	}

	@Override
	public void setZoom(double aFactor) {
		itsZoom = aFactor;
	}

	public void setGrid(int aGrid) {
		itsGrid = aGrid;
	}

	public void setGridActive(boolean aGridActive) {
		itsGridActive = aGridActive;
	}

	public void setTransformation(Transformation aTransformation) {
		itsTransformation = aTransformation;
	}

	public void setVisibleRect(Rectangle aVisibleRect) {
		itsVisibleRect = aVisibleRect;
	}

	@Override
	public void triggerRepaint(Rectangle aDirtyRectangle) {
		// do nothing for offscreen views
	}

	@Override
	public void triggerRepaint() {
		// do nothing for offscreen views
	}

	@Override
	public void setZoomWithoutRecenter(double factor) {
		// Delegating instead of assigning itsZoom directly means a subclass override of setZoom
		// also governs this path.
		setZoom(factor);
	}

}
