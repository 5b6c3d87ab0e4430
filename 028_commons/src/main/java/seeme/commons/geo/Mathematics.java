package seeme.commons.geo;

import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Geometry of ellipses given by their bounding rectangle. Angles are measured at the centre of
 * the ellipse, counter-clockwise as seen on the screen, 0 pointing right (as
 * {@code Math.atan2(centerY - y, x - centerX)}).
 */
public final class Mathematics {

	private Mathematics() {
	}

	/**
	 * @return x * x
	 */
	public static double square(double x) {
		return x * x;
	}

	/**
	 * @param ellipse bounds of the ellipse
	 * @param rect the rectangle
	 * @return whether the rectangle and the ellipse overlap
	 */
	public static boolean ellipseIntersect(Rectangle2D ellipse, Rectangle2D rect) {
		// Ellipse2D.intersects checks the interior of the ellipse against the rectangle, not only
		// its bounds.
		return new Ellipse2D.Double(ellipse.getX(), ellipse.getY(), ellipse.getWidth(), ellipse.getHeight())
				.intersects(rect);
	}

	/**
	 * @param ellipse bounds of the ellipse
	 * @param alpha angle at the centre
	 * @return the point of the outline that lies in the direction alpha from the centre
	 */
	public static Point2D getPointAtEllipse(Rectangle2D ellipse, double alpha) {
		double a = ellipse.getWidth() / 2;
		double b = ellipse.getHeight() / 2;
		double cos = Math.cos(alpha);
		double sin = Math.sin(alpha);
		// Polar radius of the ellipse at alpha. For width 4 and height 2: alpha 0 gives r 2, alpha
		// pi/2 gives r 1. A zero width and height give NaN.
		double r = a * b / Math.sqrt(square(b * cos) + square(a * sin));
		// Screen y grows downwards, so the sine is subtracted to make positive angles point up.
		return new Point2D.Double(ellipse.getCenterX() + r * cos, ellipse.getCenterY() - r * sin);
	}

	/**
	 * Cuts the straight line through the two points of the line with the outline of the ellipse.
	 *
	 * @param ellipse bounds of the ellipse
	 * @param line gives the straight line; its second point gives the direction
	 * @return of the two points where the line crosses the outline, the one nearer to the line's
	 *         second point; a point with NaN coordinates if the line misses the ellipse
	 */
	public static Point2D ellipseLineIntersect(Rectangle2D ellipse, Line2D line) {
		double[] t = lineEllipseParameters(ellipse, line);
		if (t == null) {
			return new Point2D.Double(Double.NaN, Double.NaN);
		}
		// t = 1 is the second point of the line
		double s = Math.abs(t[0] - 1) < Math.abs(t[1] - 1) ? t[0] : t[1];
		// If the line is tangent to the ellipse, both parameters are equal.
		return pointOnLine(line, s);
	}

	/**
	 * Parameters t of the points P1 + t * (P2 - P1) of the straight line through the line's points
	 * that lie on the outline of the ellipse, smaller first; null if there are none.
	 */
	static double[] lineEllipseParameters(Rectangle2D ellipse, Line2D line) {
		double a = ellipse.getWidth() / 2;
		double b = ellipse.getHeight() / 2;
		if (a <= 0 || b <= 0) {
			return null;
		}
		// in coordinates where the ellipse is the unit circle
		double x0 = (line.getX1() - ellipse.getCenterX()) / a;
		double y0 = (line.getY1() - ellipse.getCenterY()) / b;
		double dx = (line.getX2() - line.getX1()) / a;
		double dy = (line.getY2() - line.getY1()) / b;
		double qa = dx * dx + dy * dy;
		double qb = 2 * (x0 * dx + y0 * dy);
		double qc = x0 * x0 + y0 * y0 - 1;
		double disc = qb * qb - 4 * qa * qc;
		// qa is zero only if the line's two points coincide, leaving no direction. A negative
		// discriminant means the line misses the ellipse.
		if (qa == 0 || disc < 0) {
			return null;
		}
		double root = Math.sqrt(disc);
		// qa is positive, so the first root is the smaller one. For bounds (0,0,4,2) and the line
		// (2,1)-(6,1): qa 4, qb 0, qc -1, roots -0.5 and 0.5, points (0,1) and (4,1).
		return new double[] { (-qb - root) / (2 * qa), (-qb + root) / (2 * qa) };
	}

	static Point2D.Double pointOnLine(Line2D line, double t) {
		// t 0 gives the first point and t 1 the second. Values outside [0,1] extend the line
		// beyond them.
		return new Point2D.Double(line.getX1() + t * (line.getX2() - line.getX1()),
				line.getY1() + t * (line.getY2() - line.getY1()));
	}
}
