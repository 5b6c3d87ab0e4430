package seeme.canvas.tools;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.io.Serializable;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import seeme.commons.geo.DoubleDimension2D;

/**
 * Maps document coordinates to view coordinates and back: a view coordinate is the document
 * coordinate minus the origin, times the zoom. Lengths are only scaled by the zoom. The same zoom
 * applies to both axes.
 */
public class Transformation implements Serializable {

	private static final long serialVersionUID = -2735170462318306254L;

	/**
	 * Zoom 1 and origin 0,0: view and document coordinates are the same. Shared; do not change it.
	 */
	public static final Transformation IDENTITY = new Transformation();

	/**
	 * Is told the new zoom whenever the zoom of a transformation changes.
	 */
	public interface ZoomChangedListener extends EventListener {

		/**
		 * @param zoom the new zoom
		 */
		void onZoomChanged(double zoom);
	}

	/**
	 * Starts as the identity: zoom 1, origin 0,0.
	 */
	private double zoom = 1.0;

	private double originX;

	private double originY;

	/** Listeners are not saved with a transformation. */
	private transient List<ZoomChangedListener> zoomListeners;

	public void addZoomChangedListener(ZoomChangedListener listener) {
		getZoomListeners().add(listener);
	}

	public void removeZoomChangedListener(ZoomChangedListener listener) {
		getZoomListeners().remove(listener);
	}

	private List<ZoomChangedListener> getZoomListeners() {
		// Null after deserialization too, so listeners added before saving are lost.
		if (zoomListeners == null) {
			// Copy-on-write lets a listener remove itself during a notification.
			zoomListeners = new CopyOnWriteArrayList<ZoomChangedListener>();
		}
		return zoomListeners;
	}

	/**
	 * @return the ratio of view lengths to document lengths
	 */
	public double getZoom() {
		return zoom;
	}

	/**
	 * @return the zoom along the x axis, which is the zoom
	 */
	public double getZoomX() {
		return zoom;
	}

	/**
	 * Sets the zoom and tells the listeners if it changed.
	 *
	 * @param zoom the ratio of view lengths to document lengths
	 */
	public void setZoom(double zoom) {
		// Exact comparison; setting the same zoom again tells no one.
		if (this.zoom == zoom) {
			return;
		}
		this.zoom = zoom;
		// Listeners run on the caller's thread, after the new zoom is in place.
		for (ZoomChangedListener listener : getZoomListeners()) {
			listener.onZoomChanged(zoom);
		}
	}

	/**
	 * @param origin the document point that is mapped to view point 0,0
	 */
	public void setOrigin(Point2D origin) {
		// Copied as numbers, so later changes to the point do not move the origin.
		originX = origin.getX();
		originY = origin.getY();
	}

	/** Scales a document length to a view length. */
	public double toView(double length) {
		return length * zoom;
	}

	/** Maps a document x coordinate to the view. */
	public double toViewX(double x) {
		// With origin 100 and zoom 2, document x 150 maps to view x 100.
		return (x - originX) * zoom;
	}

	/** Maps a document y coordinate to the view. */
	public double toViewY(double y) {
		return (y - originY) * zoom;
	}

	/** Maps a document point to the nearest view pixel. */
	public Point toView(Point2D p) {
		// Rounds half up to whole pixels, so two close points may land on the same pixel.
		return new Point((int) Math.round(toViewX(p.getX())), (int) Math.round(toViewY(p.getY())));
	}

	/** Maps a document rectangle (or other framed shape) to the smallest pixel rectangle that holds it in the view. */
	public Rectangle toView(RectangularShape r) {
		// Bounds of the unrounded rectangle reach outward to whole pixels: x 1.5 with width 2
		// becomes x 1 with width 3.
		return toView2D(r).getBounds();
	}

	/** Maps a document point to the view without rounding. */
	public Point2D.Double toView2D(Point2D p) {
		return new Point2D.Double(toViewX(p.getX()), toViewY(p.getY()));
	}

	/** Maps a document rectangle to the view without rounding. */
	public Rectangle2D.Double toView2D(RectangularShape r) {
		return new Rectangle2D.Double(toViewX(r.getX()), toViewY(r.getY()), toView(r.getWidth()),
				toView(r.getHeight()));
	}

	/** Scales a document size to a view size. */
	public Dimension2D toView(Dimension2D size) {
		return new DoubleDimension2D(toView(size.getWidth()), toView(size.getHeight()));
	}

	/** Maps a document path to a new path in the view. */
	public GeneralPath toView(GeneralPath path) {
		GeneralPath viewPath = new GeneralPath(path);
		// The same mapping as toViewX and toViewY: x * zoom - originX * zoom.
		viewPath.transform(new AffineTransform(zoom, 0, 0, zoom, -originX * zoom, -originY * zoom));
		return viewPath;
	}

	/** Scales a view length to a document length. */
	public double toDocument(double length) {
		return length / zoom;
	}

	/** Maps a view point to the document. */
	public Point2D.Double toDocument(Point2D p) {
		// Inverse of toViewX and toViewY. A zoom of 0 gives infinite or NaN coordinates.
		return new Point2D.Double(p.getX() / zoom + originX, p.getY() / zoom + originY);
	}

	/** Maps a view rectangle to the document. */
	public Rectangle2D.Double toDocument(Rectangle2D r) {
		return new Rectangle2D.Double(r.getX() / zoom + originX, r.getY() / zoom + originY,
				toDocument(r.getWidth()), toDocument(r.getHeight()));
	}
}
