package seeme.commons.geo;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Distances and intersections of points, ways (line segments) and ellipses.
 */
public final class GraphicUtilities {

	private GraphicUtilities() {
	}

	/**
	 * @return the distance between the points x1,y1 and x2,y2
	 */
	public static double coordinateDistance(double x1, double y1, double x2, double y2) {
		// hypot avoids overflow and underflow of the squared differences.
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * @return the distance between the two points
	 */
	public static double pointDistance(Point2D p1, Point2D p2) {
		return coordinateDistance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/**
	 * @return whether the point lies no farther than tolerance from the way
	 */
	public static boolean pointNearWay(Point2D p, Line2D way, double tolerance) {
		// ptSegDist measures to the segment between the endpoints, not to the infinite line.
		return way.ptSegDist(p) <= tolerance;
	}

	/**
	 * @return the point where the two ways cross, or null if they do not cross or run parallel
	 */
	public static Point2D.Double wayWayIntersection(Line2D way1, Line2D way2) {
		double dx1 = way1.getX2() - way1.getX1();
		double dy1 = way1.getY2() - way1.getY1();
		double dx2 = way2.getX2() - way2.getX1();
		double dy2 = way2.getY2() - way2.getY1();
		// The denominator is the cross product of the directions. It is zero for parallel or
		// collinear ways and for a way of zero length, so overlapping collinear ways give null
		// too.
		double denominator = dx1 * dy2 - dy1 * dx2;
		if (denominator == 0) {
			return null;
		}
		double ex = way2.getX1() - way1.getX1();
		double ey = way2.getY1() - way1.getY1();
		// t is the position along way1 and u along way2, 0 at the first point and 1 at the second.
		// For (0,0)-(2,0) and (1,-1)-(1,1): denominator 4, t = u = 0.5, so the point is (1,0).
		double t = (ex * dy2 - ey * dx2) / denominator;
		double u = (ex * dy1 - ey * dx1) / denominator;
		// Endpoints are included, so ways that merely touch count as crossing.
		if (t < 0 || t > 1 || u < 0 || u > 1) {
			return null;
		}
		return Mathematics.pointOnLine(way1, t);
	}

	/**
	 * @param way the way, from its first point
	 * @param ellipse bounds of the ellipse
	 * @return the first point, going along the way, where it crosses the outline of the ellipse,
	 *         or null if it does not
	 */
	public static Point2D.Double wayEllipseIntersection(Line2D way, Rectangle2D ellipse) {
		double[] t = Mathematics.lineEllipseParameters(ellipse, way);
		if (t == null) {
			return null;
		}
		// The parameters come smaller first, so the first one in [0,1] is the crossing nearest the
		// way's first point. If the way starts inside the ellipse, that is where it leaves it.
		for (double s : t) {
			if (s >= 0 && s <= 1) {
				return Mathematics.pointOnLine(way, s);
			}
		}
		return null;
	}
}
