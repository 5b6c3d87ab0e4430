package seeme.commons.geo;

import java.awt.geom.Point2D;

/**
 * The point at which a relation is anchored to an element, and whether it was specified, i.e.
 * placed on a definite spot of the element's outline rather than left to the element.
 */
public class AnchorPoint2D extends Point2D.Double {

	private static final long serialVersionUID = -1496618218651000233L;

	private boolean specified;

	/**
	 * specified starts false, for both constructors.
	 */
	public AnchorPoint2D(double x, double y) {
		super(x, y);
	}

	/**
	 * Copies only the coordinates; specified stays false even if p is an AnchorPoint2D.
	 */
	public AnchorPoint2D(Point2D p) {
		super(p.getX(), p.getY());
	}

	public boolean isSpecified() {
		return specified;
	}

	public void setSpecified(boolean specified) {
		this.specified = specified;
	}
}
