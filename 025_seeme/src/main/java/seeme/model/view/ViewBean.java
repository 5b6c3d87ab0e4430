/*
 * Acts as a plain holder for view settings, storing and returning each property exactly as it was
 * set, with no checks or derived values. Repaint requests are ignored. Zooming without recentering
 * simply calls setZoom, which leaves the stored centre as it is. Before any setter runs, object
 * references are null, zoom is 0.0, grid is 0 and the grid flag is false.
 */
package seeme.model.view;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.IView;
import seeme.commons.model.IModel;

public class ViewBean implements IView {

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
		// do nothing
	}

	@Override
	public void triggerRepaint() {
		// do nothing
	}

	@Override
	public void setZoomWithoutRecenter(double factor) {
		// The call goes through setZoom rather than the field, so a subclass override of setZoom
		// covers both zoom paths.
		setZoom(factor);
	}
}
