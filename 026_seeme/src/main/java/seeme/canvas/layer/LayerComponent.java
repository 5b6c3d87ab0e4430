package seeme.canvas.layer;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.Serializable;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.commons.canvas.layer.ILayerComponent;

/**
 * Something a {@link CanvasLayer} paints over (or under) the model, for example a button or a
 * feedback frame. Its rectangle ({@link #x}, {@link #y}, {@link #width}, {@link #height}) holds
 * its bounds, in document coordinates, or in view coordinates if its layer uses the view
 * coordinate system. Its layer hands it the mouse events that hit it. Two components are equal
 * only if they are the same.
 */
public abstract class LayerComponent extends RectangularShape implements ILayerComponent, Serializable {

	private static final long serialVersionUID = -2214405062366829105L;

	/** The bounds. */
	public double x;
	public double y;
	public double width;
	public double height;

	private boolean enabled = true;

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public boolean isEmpty() {
		// A width or height of zero or less makes the component empty.
		return width <= 0 || height <= 0;
	}

	@Override
	public void setFrame(double x, double y, double width, double height) {
		// Sizes are stored as given, without normalizing; with a negative width or height the
		// bounds contain no point.
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/** Same as {@link #setFrame(double, double, double, double)}. */
	public void setRect(double x, double y, double width, double height) {
		setFrame(x, y, width, height);
	}

	/** Takes over the bounds of a rectangle. */
	public void setRect(Rectangle2D r) {
		setFrame(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/** @return a copy of the bounds */
	@Override
	public Rectangle2D getBounds2D() {
		// A new rectangle on each call, so callers may change it without moving the component.
		return new Rectangle2D.Double(x, y, width, height);
	}

	@Override
	public boolean contains(double px, double py) {
		// Rectangle2D.contains counts the left and top edges but not the right and bottom: for
		// bounds (0, 0, 10, 10), (0, 0) is inside and (10, 5) is not.
		return getBounds2D().contains(px, py);
	}

	@Override
	public boolean contains(double rx, double ry, double rw, double rh) {
		return getBounds2D().contains(rx, ry, rw, rh);
	}

	@Override
	public boolean intersects(double rx, double ry, double rw, double rh) {
		return getBounds2D().intersects(rx, ry, rw, rh);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		return getBounds2D().getPathIterator(at);
	}

	/**
	 * Paints the component.
	 *
	 * @param g the graphics of the canvas
	 * @param trans maps document to view coordinates; the identity in a view coordinate layer
	 */
	public abstract void paint(Graphics2D g, Transformation trans);

	/**
	 * A permeable component lets the mouse events that hit it go on to the components, layers
	 * and tracker below; otherwise it consumes them.
	 *
	 * @return false by default
	 */
	public boolean isPermeable() {
		return false;
	}

	/** @return whether the component takes mouse events; a disabled one is still painted */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @param point a point in the coordinates of the layer
	 * @return whether the point lies on the component; the bounds by default
	 */
	public boolean isHit(Point2D point) {
		// Subclasses narrow or widen the hit area here; the layer hands the event only to
		// components this returns true for.
		return contains(point);
	}

	/** @return the area the component may paint in; its bounds by default */
	public Area getClippingArea() {
		// Default clip: the bounds; a component that paints outside them overrides this.
		return new Area(getBounds2D());
	}

	/**
	 * The handlers do nothing by default; a component that is not permeable still consumes the
	 * event through its layer.
	 */
	public void mouseClicked(IDocMouseEvent e) {
	}

	public void mousePressed(IDocMouseEvent e) {
	}

	public void mouseReleased(IDocMouseEvent e) {
	}

	public void mouseDragged(IDocMouseEvent e) {
	}

	public void mouseMoved(IDocMouseEvent e) {
	}
}
