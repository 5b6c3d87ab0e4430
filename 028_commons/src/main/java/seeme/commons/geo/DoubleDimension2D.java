/*
 * Holds a width and height as doubles and supplies the getters and setSize that Dimension2D leaves
 * abstract, so sizes keep fractional values, unlike the int-based java.awt.Dimension.
 */
package seeme.commons.geo;

import java.awt.geom.Dimension2D;
import java.io.Serializable;

/**
 * A width and height in double precision.
 */
public class DoubleDimension2D extends Dimension2D implements Serializable {

	private static final long serialVersionUID = 2361287001520826540L;

	private double width;

	private double height;

	public DoubleDimension2D(double width, double height) {
		this.width = width;
		this.height = height;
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
	public void setSize(double width, double height) {
		// Both values are stored as given; negative or NaN sizes are not rejected.
		this.width = width;
		this.height = height;
	}

}
