package seeme.commons.geo;

/**
 * A point on a relation's line found for some other point: its position, the index of the
 * segment it lies on, its distance lambda from the start of that segment, and whether a point was
 * found at all.
 */
public class Bollard {

	/** Whether a point was found. */
	public boolean hit;

	/** Index of the segment, counted from the first point of the relation. */
	public int index;

	/** Distance from the start of the segment. */
	public double lambda;

	/**
	 * Coordinates of the point found.
	 */
	public double x;

	/**
	 * Together with index and lambda, filled by whoever searches the line.
	 */
	public double y;
}
