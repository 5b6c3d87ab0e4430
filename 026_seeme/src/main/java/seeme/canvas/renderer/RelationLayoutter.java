package seeme.canvas.renderer;

import java.awt.geom.Point2D;

/**
 * Layout help for drawing relations.
 */
public final class RelationLayoutter {

	/** Angle step to which a constrained relation line snaps: horizontal, vertical or diagonal. */
	private static final double ANGLE_STEP = Math.PI / 4;

	private RelationLayoutter() {
	}

	/**
	 * Corrects the end of a line so that the line runs horizontally, vertically or at 45 degrees,
	 * whichever is nearest to its direction. The end is the projection of the given end onto that
	 * direction, so its distance along the line is kept.
	 *
	 * @param start the start of the line
	 * @param end the end the user points at
	 * @return the corrected end
	 */
	public static Point2D.Double calculateCorrectEnd(Point2D.Double start, Point2D.Double end) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		// Rounds the direction to the nearest multiple of 45 degrees; start equal to end gives
		// angle 0.
		double angle = Math.round(Math.atan2(dy, dx) / ANGLE_STEP) * ANGLE_STEP;
		// the direction as steps of -1, 0 or 1 on each axis
		long sx = Math.round(Math.cos(angle));
		long sy = Math.round(Math.sin(angle));
		// projection onto (sx, sy), per unit of each axis
		double d = (dx * sx + dy * sy) / (sx * sx + sy * sy);
		// Start 0,0 to 10,3 gives 10,0. Start 0,0 to 10,8 snaps to 45 degrees with d = 18 / 2 = 9,
		// giving 9,9.
		return new Point2D.Double(start.x + sx * d, start.y + sy * d);
	}
}
