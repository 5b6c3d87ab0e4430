/*
 * Draws and hit-tests a relation as a polyline through its relation points: an anchor point at
 * each end with way points between them, held in document coordinates and converted to view
 * coordinates by a Transformation. drawTransparent walks the visible relation points, pulls the
 * line ends back where a head will sit (getLineEnd) and, when bridging is on, cuts each segment at
 * its crossings with earlier relations and spans each gap with a curve. It then draws the heads by
 * relation type, the profile decorations and the selection knobs. Bridge results are cached per
 * relation UUID in static maps and recomputed only when a coordinate-sum fingerprint over all
 * relations changes. The XOR scheme methods share the oldp1..oldp3 fields, so
 * drawSchemeForRemovedWaypoint must follow a drawScheme call.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.Bollard;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.DecorationStep;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.RelationPointContainer;
import seeme.model.structure.WayPoint;
import seeme.model.structure.presentable.PresentationOfAnchorPoint;
import seeme.model.structure.utils.Utils;

public class GeometricRelation extends GeometricRectangle {
	
	/**
	 * Gap cut out of a segment around one or more crossings: p1 is the end of the gap nearer the
	 * segment's start, p2 the end nearer its finish, and path keeps the last curve drawn across
	 * it. compareTo orders by p1 only, x first and then y, so tuples with equal p1 compare as 0
	 * whatever their p2.
	 */
	private class BridgePointTuple implements Comparable<BridgePointTuple> {
		Path2D.Double path = null;
		private Point2D.Double p1, p2;
		
		public BridgePointTuple(Point2D.Double p1, Point2D.Double p2) {
			this.p1 = p1;
			this.p2 = p2;
		}
		
		public Point2D.Double getP1() {
			return p1;
		}
		
		public Point2D.Double getP2() {
			return p2;
		}
		
		public void setP1(Point2D.Double p1) {
			this.p1 = p1;
		}
		
		public void setP2(Point2D.Double p2) {
			this.p2 = p2;
		}

		@Override
		public int compareTo(BridgePointTuple o) {
			// Example: p1 at (3,5) against p1 at (3,7) ties on x and returns -1 because 5 < 7; p1
			// at (4,0) against (3,9) returns 1 without looking at y.
			if (p1.getX() != o.getP1().getX()) {
				return p1.getX() > o.getP1().getX() ? 1 : -1;
			}
			if (p1.getY() == o.getP1().getY()) {
				return 0;
			}
			return p1.getY() > o.getP1().getY() ? 1 : -1;
		}
		
		public Path2D.Double getPath() {
			return path;
		}
		
		public void setPath(Path2D.Double path) {
			this.path = path;
		}
	}
	
	/**
	 * drawScheme leaves the start and end of the last segment it drew in oldp1 and oldp2, and the
	 * point before that start in oldp3; drawSchemeForRemovedWaypoint redraws from them. Being
	 * transient, they are not serialized.
	 */
	private transient Point2D.Double
		oldp1 = null, oldp2 = null, oldp3 = null; 
		//für FeedbackRelation: optimiert, nur Linie zu removedWayPoint weglöschen, um Flackern zu verhindern

	private final static int BRIDGESIZE = 10;
	private static final long serialVersionUID = 3824697938155905461L;
	private static final Logger LOGGER = Logger.getLogger(GeometricRelation.class);
	/**
	 * Head length in document units and the divisor of PI giving half the head's opening angle
	 * (PI/12, that is 15 degrees); drawTransparent passes the same values 14 and 12 as literals.
	 */
	public static final int ARROW_LENGTH = 14;
	public static final int ARROW_ARC = 12;
	protected static final double MIN_ARROW_LENGTH = 1.2;
 
	public GeometricRelation(Element aKompositum) {
		super(aKompositum);
	}
	
	//Punkt, der die Strecke im Verhältnis d teilt
	private static Point2D.Double getLinePointAt(double x1, double y1, double x2, double y2, double d) {
		// Divides the segment in the ratio d:1 measured from the first point. Example: (0,0) to
		// (10,0) with d = 4 gives ((0+40)/5, 0) = (8,0); d = 1 gives the midpoint. d = -1 divides
		// by zero.
		return new Point2D.Double((x1 + d*x2) / (1 + d), (y1 + d*y2) / (1 + d));
	}
	
	/**
	 * Builds the rhombus head used for aggregations in document coordinates and returns it
	 * converted to view coordinates. The tip is (x2,y2); the two side corners lie len away from
	 * it, rotated by plus and minus PI/pidiv; the far corner is the sum of both side vectors, so
	 * all four sides have length len. With len 14 and pidiv 12 the rhombus is about 2*14*cos 15° =
	 * 27 units long.
	 */
	private static Shape getPolygon(Transformation transformation, double x1, double y1, double x2, double y2, int len, double pidiv) {
		// The y difference is negated because view y grows downward, so theta is the direction
		// from start to tip with y pointing up. Example: start (0,0), tip (10,0) gives theta 0,
		// and the first corner lands at (10 - 14cos15°, 0 + 14sin15°) = (-3.52, 3.62), behind the
		// tip.
		double theta = Math.atan2(y1-y2, x2-x1);
		
		GeneralPath path = new GeneralPath();

		double x = x2 - len * Math.cos(theta + Math.PI / pidiv);
		double y = y2 + len * Math.sin(theta + Math.PI / pidiv);
		path.append(new Line2D.Double(x2, y2, x, y), false);
		
		double x3 = x2 - len*Math.cos(theta + Math.PI / pidiv) - len*Math.cos(theta - Math.PI / pidiv);
		double y3 = y2 + len*Math.sin(theta + Math.PI / pidiv) + len*Math.sin(theta - Math.PI / pidiv);
		path.append(new Line2D.Double(x, y, x3, y3), true);

		double x4 = x2 - len*Math.cos(theta - Math.PI / pidiv);
		double y4 = y2 + len*Math.sin(theta - Math.PI / pidiv);
		path.append(new Line2D.Double(x3, y3, x4, y4), true);

		path.append(new Line2D.Double(x4, y4, x2, y2), true);

		return transformation.toView(path);
	}

	/**
	 * Draws the rubber-band outline of all segments in XOR mode, so a second identical call
	 * removes it again. It does nothing while the inherited DRAW_FEEDBACK flag is off. Each pass
	 * also records the current segment in oldp1 and oldp2, leaving the last segment stored when
	 * the loop ends.
	 */
	public void drawScheme(Transformation transformation, Graphics2D g2D, boolean useOtherColor) {

		if (! DRAW_FEEDBACK) return;
		
		g2D.setStroke(getSchemeStroke(transformation));
		g2D.setPaint(Color.GRAY);
		// XOR mode lets the outline be erased by drawing it again, without repainting what lies
		// beneath it.
		g2D.setXORMode(XOR_MODE_COLOR);
		
		Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

		RelationPointContainer rpc = ((Relation)getKompositum()).getRelationPointContainer();
		
		Point2D.Double p_old = null;

		// With fewer than two relation points the loop body never runs and the old* fields keep
		// their earlier values.
		for (int i = 0; i < rpc.getNumberOfRelationPoints()-1; i++){
			
			//Startpunkt
			p_old = new Point2D.Double(rpc.getAt(i).getX(), rpc.getAt(i).getY());

			// Stored before the conversion to view coordinates below, because
			// drawSchemeForRemovedWaypoint converts these points itself.
			oldp1 = p_old;
			
			//Endpunkt
			Point2D.Double p = new Point2D.Double(rpc.getAt(i+1).getX(), rpc.getAt(i+1).getY());
			
			oldp2 = p;
			
			// The first segment has no predecessor, so oldp3 is only updated from the second
			// segment on.
			if (i>0){
				oldp3 = new Point2D.Double(rpc.getAt(i-1).getX(), rpc.getAt(i-1).getY());
			}
			
			//Transformation auf View-Koordinaten
			p_old = transformation.toView2D(p_old);
			p = transformation.toView2D(p);
			
			//neue Linie kreiern und zeichnen
			line.setLine(p_old, p);
			g2D.draw(line);	
		}
		
		// Back to normal painting, so later drawing on the same graphics is not XORed.
		g2D.setPaintMode();
	}
	
	/**
	 * XOR-draws every segment except the last, then the edge oldp1→oldp2 and, when oldp3 is set,
	 * the edge oldp1→oldp3. These are the two edges that met at the point remembered by the last
	 * drawScheme call. Drawing an XOR line a second time removes it, so this call depends on oldp1
	 * and oldp2 having been set by an earlier drawScheme.
	 */
	public void drawSchemeForRemovedWaypoint(Transformation transformation, Graphics2D g2D) {

		g2D.setStroke(getSchemeStroke(transformation));
		g2D.setPaint(SCHEME_COLOR);
			
		g2D.setXORMode(XOR_MODE_COLOR);
		
		Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

		RelationPointContainer rpc = ((Relation)getKompositum()).getRelationPointContainer();
		
		
		// The loop below covers all but the last segment, running getNumberOfRelationPoints()-2
		// times; with two points or fewer it draws nothing from the container.
		Point2D.Double p_old = null;
		Point2D.Double p = null;
		

		
		//aus min bis max
		for (int i = 0; i < rpc.getNumberOfRelationPoints()-2; i++){
			
			//Startpunkt
			p_old = new Point2D.Double(rpc.getAt(i).getX(), rpc.getAt(i).getY());
			
			//Endpunkt
			p = new Point2D.Double(rpc.getAt(i+1).getX(), rpc.getAt(i+1).getY());
			
			//Transformation auf View-Koordinaten
			p_old = transformation.toView2D(p_old);
			p = transformation.toView2D(p);
			
			//neue Linie kreiern und zeichnen
			line.setLine(p_old, p);
			g2D.draw(line);	
		}
		
		p_old = oldp1;
		p = oldp2;
		
		Point2D.Double p3 = null;  //optimiert: Waypoint-Übergang weglöschen

		if (oldp3 != null){
			p3 = oldp3;
		}

		
		//Transformation auf View-Koordinaten
		p_old = transformation.toView2D(p_old);
		p = transformation.toView2D(p);
		
		//neue Linie kreiern und zeichnen
		line.setLine(p_old, p);
		g2D.draw(line);

		// oldp3 is null when drawScheme never got past the first segment, so the second edge is
		// only drawn when a predecessor was stored.
		if (p3 != null){
			p3 = transformation.toView2D(p3);
			//neue Linie kreiern und zeichnen
			line.setLine(p_old, p3);
			g2D.draw(line);
		}
		
		g2D.setPaintMode();
	}

	
	/**
	 * A one-pixel stroke at every zoom level; subclasses may override it to change the scheme
	 * outline.
	 */
	protected Stroke getSchemeStroke(Transformation transformation) {
		return SCHEME_STROKE;
	}
		
	private final static Stroke SCHEME_STROKE = new BasicStroke(1);

	/**
	 * Global switch shared by all relations: when true, and the tracker is not active,
	 * drawTransparent cuts segments at crossings and draws bridges over them.
	 */
	public static boolean relationBridge = false;

	@Override
	public boolean contains(Rectangle2D rechteck) {
		// Only the rectangle's top-left corner is tested against the polyline, not its whole area.
		return contains(new Point2D.Double(rechteck.getX(), rechteck.getY()));
	}

	/**
	 * For every segment, evaluates the segment's infinite line at x and keeps the resulting point
	 * when it lies within 3 units of the segment itself, keyed by segment index. If segmentIndex
	 * is among the candidates, its y is returned; otherwise the y of the candidate nearest p_old;
	 * with no candidate, 0. Example: segment (0,0)-(10,10) and x = 4 gives slope 1, c 0 and the
	 * point (4,4) at distance 0.
	 */
	public double getYForX(double x, Point2D.Double p_old, int segmentIndex){
		double result = 0;
		
		RelationPointContainer can = ((Relation)kompositum).getRelationPointContainer();
		Point2D.Double p = new Point2D.Double(x, p_old.getY());
		
		//Linie checken, welche p_old am nächsten liegt
		HashMap<Integer, Point2D.Double> possiblePoints = new HashMap<>();
		for (int i = 0; i < can.size()-1; i++){
			

			RelationPoint p1 = can.getAt(i);
			RelationPoint p2 = can.getAt(i+1);
			

			//berechne den y-Wert
			double deltaX = p2.getX() - p1.getX();
			double deltaY = p2.getY() - p1.getY();
			
			// A vertical segment divides by zero here; y then becomes NaN or infinite, and the
			// 3-unit test below rejects it.
			double slope = deltaY/deltaX;
			double c = p1.getY() - slope*p1.getX();
			
			double y = slope * p.getX() + c;
			
			// p is reused across iterations, so a copy is stored in the map rather than p itself.
			p.y = y;
			
			
			Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
			double abstand = testLine.ptSegDist(p.getX(), p.getY());
			
			//Abstand beträgt 3
			if (abstand <= 3){
				possiblePoints.put(i, new Point2D.Double(p.getX(), p.getY()));
				
			}

			
		
		}
		//hit überprüfen
		if (possiblePoints.containsKey(segmentIndex)){
			result = possiblePoints.get(segmentIndex).getY();
		}else{
			
			// Candidates farther than this from p_old are ignored; with an empty map the result
			// stays 0.
			double minDistance = 9999999;
			
			for (Map.Entry<Integer, Point2D.Double> entry : possiblePoints.entrySet()){
				double tmpDistance = p_old.distance(entry.getValue());
				if (tmpDistance < minDistance){
					minDistance = tmpDistance;
					result = entry.getValue().getY();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Mirror image of getYForX: solves each segment's line y = m*x + c for x at the given y, keeps
	 * candidates within 3 units of their segment, and prefers segmentIndex, then the candidate
	 * nearest p_old, then 0. A horizontal segment has slope 0, so x becomes non-finite and never
	 * qualifies.
	 */
	public double getXForY(double y, Point2D.Double p_old, int segmentIndex){
		double result = 0;
		
		RelationPointContainer can = ((Relation)kompositum).getRelationPointContainer();
		Point2D.Double p = new Point2D.Double(p_old.getX(), y);
		
		//Linie checken, welche p_old am nächsten liegt
		HashMap<Integer, Point2D.Double> possiblePoints = new HashMap<Integer, Point2D.Double>();
		for (int i = 0; i < can.size()-1; i++){
			
			RelationPoint p1 = can.getAt(i);
			RelationPoint p2 = can.getAt(i+1);

			double deltaX = p2.getX() - p1.getX();
			double deltaY = p2.getY() - p1.getY();
			
			double slope = deltaY/deltaX;
			double c = p1.getY() - slope*p1.getX();
			
			//y = mx + c -> x = (y-c)/m
			double x = (p.getY() - c)/slope;
			
			p.x = x;
			
			
			Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
			double abstand = testLine.ptSegDist(p.getX(), p.getY());
			

			//Abstand beträgt 3
			if (abstand <= 3){
				possiblePoints.put(i, new Point2D.Double(p.getX(), p.getY()));
			}

			}
		//hit überprüfen
		if (possiblePoints.containsKey(segmentIndex)){
			result = possiblePoints.get(segmentIndex).getX();
		}else{
			
			double minDistance = 9999999;
			
			for (Map.Entry<Integer, Point2D.Double> entry : possiblePoints.entrySet()){
				double tmpDistance = p_old.distance(entry.getValue());
				if (tmpDistance < minDistance){
					minDistance = tmpDistance;
					result = entry.getValue().getX();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Finds the segment nearest p and the point on it closest to p. h1 is the projection parameter
	 * along the segment, and lotPunkt the foot of the perpendicular. The result is clamped to p1
	 * when the foot lies before the segment's start and to p2 when it lies past the end. The
	 * tolerance argument is not read. If every segment is 10000 units or more away, hit stays
	 * false with index 0.
	 */
	public Bollard getRelationBollard(Point2D.Double p, int tolerance) {
		Bollard bollard = new Bollard();

		RelationPointContainer can = ((Relation)kompositum).getRelationPointContainer();
		double lambda = 0.0;
		boolean punktGefunden = false;
		double bestAbstand = 10000;
		int bestI = 0;
		
		for (int i = 0; i < can.size()-1; i++) {
			
			//RelationPoints finden zwischen denen Abstand am kleinsten ist
			RelationPoint p1 = can.getAt(i);
			RelationPoint p2 = can.getAt(i + 1);

			double deltaX = p2.getX() - p1.getX();
			double deltaY = p2.getY() - p1.getY();
			double h1 = ((p.getX() - p1.getX()) * deltaX + (p.getY() - p1.getY()) * deltaY) / (deltaX * deltaX + deltaY * deltaY);
			
			//Projektion des Punktes p auf dieses Segment
			Point2D.Double lotPunkt = new Point2D.Double(p1.getX() + h1 * deltaX, p1.getY() + h1 * deltaY);
			
			Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(),p2.getX(), p2.getY());
			double abstand = testLine.ptSegDist(p.getX(), p.getY());
			// Strict comparison: when two segments are equally near, the earlier one wins.
			if (abstand < bestAbstand) {
				
				//mit signum für richtiges Vorzeichen
				double distX = (lotPunkt.getX()-p1.getX())*Math.signum(p2.getX() - p1.getX());
				double distY = (lotPunkt.getY()-p1.getY())*Math.signum(p2.getY() - p1.getY());
				
				//Verbesserung
				bestAbstand = abstand;
				bestI = i;
				
				// Example: segment (0,0)-(10,0), p = (-2,1): the foot is (-2,0) and distX is -2,
				// so the bollard snaps to (0,0) with lambda 0. With p = (4,3): h1 = 0.4, the foot
				// is (4,0), the bollard is (4,0) and lambda is 4.
				if (distX < 0 || distY < 0)  {
					lambda = 0;
					bollard.x = p1.getX();
					bollard.y = p1.getY();
				}else{
					
					
					// The foot lies past p2 when it is farther from p1 than p2 is; the bollard
					// then sits on p2.
					if (Math.sqrt(Math.pow((p1.getX() - p2.getX()) , 2) + Math.pow(p1.getY() - p2.getY(), 2))
							< Math.sqrt(Math.pow((p1.getX() - lotPunkt.getX()) , 2) + Math.pow(p1.getY() - lotPunkt.getY(), 2))
							){
						//befinden wir uns wirklich innerhalb der Strecke?
						bollard.x = p2.getX();
						bollard.y = p2.getY();
						
					}else{
						
						bollard.y = lotPunkt.getY();
						bollard.x = lotPunkt.getX();
					}
					
					// lambda is the distance from p1 to the foot itself, also when the bollard was
					// clamped to p2.
					lambda = Math.sqrt(distX*distX + distY*distY);
				}
				punktGefunden = true;
			}
		}
		bollard.index = bestI;
		bollard.lambda = lambda;
		bollard.hit = punktGefunden;
		return bollard;
	}
	
	/**
	 * Same lookup with a tolerance of 5.
	 */
	public Bollard getRelationBollard(Point2D.Double p) {
		return getRelationBollard(p,5);
	}
	
	
	
	/**
	 * Sets the feedback status to 2 when punkt lies within BORDER_THICKNESS of the infinite line
	 * through any segment of the relation point container, else to 0. ptLineDist measures to the
	 * whole line, not only to the segment. The scan of the container does not depend on the outer
	 * walk over visible points, so every pass yields the same status.
	 */
	@Override
	public void drawRelationFeedback(Point2D punkt, Transformation transformation,
			Graphics2D g2D) {
		
		Relation relation = (Relation) getKompositum();
		
		AnchorPoint a1 = relation.getAnchorPoint1();
		
		
		RelationPoint p1, p2;
		
		p1 = a1;
		p2 = p1.getVisibleRelationPointBehind();
		
		int newFeedbackStatus = 0;
	
		//grid abarbeiten
		while (p2 != null){
	
			Line2D.Double line = new Line2D.Double(0, 0, 0, 0);

			RelationPointContainer rpc = ((Relation)getKompositum()).getRelationPointContainer();
			
			//aus min bis max
			for (int i = 0; i < rpc.getNumberOfRelationPoints()-1; i++){
				line.setLine(rpc.getAt(i).getX(), rpc.getAt(i).getY(), rpc.getAt(i+1).getX(), rpc.getAt(i+1).getY());
				if (line.ptLineDist(punkt) < BORDER_THICKNESS) {
					newFeedbackStatus = 2; //ACHTUNG: dies funktioniert nur, wenn die aktuelle Feedbackstatus "neutral" ist!
				}
			}
			
			//grid weiterspringen
			p1 = p2;
			p2 = p1.getVisibleRelationPointBehind();
		}
			
	
		// drawFeedback runs once with the old status and once with the new one, so each change of
		// status both repaints the old feedback and paints the new.
		if (newFeedbackStatus != feedbackStatus) {
			
			drawFeedback(transformation, g2D);
			feedbackStatus = newFeedbackStatus;
			drawFeedback(transformation, g2D);	
		}
		
	}
	
	/**
	 * Walks from ap toward the other end of the relation, backward along the chain when ap is the
	 * second anchor, and asks the element for the point where each step current→next meets its
	 * outline. The first point that Utils.contains accepts becomes the centre, with the outline's
	 * orthogonal angle there. The loop ends at the last relation point when no step hits.
	 */
	public IntersectionPoint getIntersection(Element element, AnchorPoint ap) {

		Point2D.Double centerPoint = null;
		double angle = 0;
		Vector<RelationPoint> deleteWayPoints = new Vector<RelationPoint>();

	    RelationPoint currentRelationPoint = ap;
	    RelationPoint nextRelationPoint = currentRelationPoint;
	    
		/*
		 * die Richtung dem Relationspunkten entlang in der der Intersectionpoint gefunden wird
		 */
	    Point2D.Double intersectionPoint = null;
	    
	    for (;;) {
		    if (ap == ap.getRelation().getAnchorPoint1()) {
		    	nextRelationPoint = currentRelationPoint.getRelationPointBehind();
		    } else {
		    	nextRelationPoint = currentRelationPoint.getRelationPointBefore();
		    }
	    	if (nextRelationPoint == null)
	    		break;

	    	
	    	Point2D.Double current, next;
	    	// On an element, the anchor point is taken relative to its parent through its
	    	// presentation; on a canvas connector its own coordinates are used.
	    	if (currentRelationPoint == ap) {
	    		if (ap.getParent() instanceof CanvasConnector) {
	    			current = new Point2D.Double(ap.getX(), ap.getY());
	    		} else {
							PresentationOfAnchorPoint pap = (PresentationOfAnchorPoint) ap.getPresentation();
		    			current = new Point2D.Double(pap.getRealRelativeXOnParent(), pap.getRealRelativeYOnParent());
	    		}
	    	} else {
	    		current = new Point2D.Double(currentRelationPoint.getX(), currentRelationPoint.getY());
	    	}
	    	// A next point that is itself an anchor gets the same treatment: relative to its
	    	// parent, unless the parent is a canvas connector.
	    	if (nextRelationPoint instanceof AnchorPoint) {
	    		if (((AnchorPoint) nextRelationPoint).getParent() instanceof CanvasConnector) {
	    			next = new Point2D.Double(nextRelationPoint.getX(), nextRelationPoint.getY());
	    		} else {
		    		AnchorPoint nextAp = (AnchorPoint) nextRelationPoint;
						next = new Point2D.Double(nextAp.getRealRelativeXOnParent(), nextAp.getRealRelativeYOnParent());
	    		}
	    	} else {
	    		next = new Point2D.Double(nextRelationPoint.getX(), nextRelationPoint.getY());
	    	}
	    	
	    	intersectionPoint = element.getPointOnOutline(new Point2D.Double(current.getX(), current.getY()), next);
	    	if (intersectionPoint != null) {
	    		// An outline point that Utils.contains rejects is discarded and the walk moves on
	    		// to the next step.
	    		if (!Utils.contains(element, intersectionPoint)) {
	    			intersectionPoint = null;
	    		}
	    	}
	    	
	    	if (intersectionPoint != null) {
	    		centerPoint = intersectionPoint;
	    		angle = element.getOrthogonalOutlineAngle(centerPoint);
	    		break;
	    	}
	    	
	    	// Way points stepped past before the outline is crossed are collected and returned
	    	// with the result in deleteWayPoints.
	    	if (ElementTypes.isWayPoint(nextRelationPoint)) {
	    		deleteWayPoints.add(nextRelationPoint);
	    	}
	    	
	    	currentRelationPoint = nextRelationPoint;
    	}

			// all intersections failed, use failsave mechanisms
    	if (centerPoint == null) {
    		// First fallback: intersect the element with the line from its bounds' centre to the
    		// anchor's position on its parent; second fallback: the closest border point to the
    		// anchor.
    		LOGGER.debug("Failsave1: Centerpoint ist null;");
    		centerPoint = Utils.getIntersection(element, element.getBounds().getCenterX(), element.getBounds().getCenterY(), ap.getXOnParent(), ap.getYOnParent());
    		if (centerPoint == null) {
    			// fallback: closest point on the element's border
    			LOGGER.debug("Failsave2: Centerpoint immernoch null: ClosestPointOnBorder aufgefufen.");
    			centerPoint = Utils.getClosestPointOnBorder(element, ap);
    		}	
    		angle = element.getOrthogonalOutlineAngle(centerPoint);
    	}

    	IntersectionPoint ip = null;
    	// Only when both fallbacks also give null is null returned, with a warning logged.
    	if (centerPoint !=null) {
	    	ip = new IntersectionPoint(centerPoint, angle);
	    	ip.deleteWayPoints = deleteWayPoints;
    	} else {
    		LOGGER.warn("#getIntersection(): centerPoint == null!");
    	}
    	
    	return ip;
		
	}

	
 
	@Override
	protected Stroke getStandardStroke(Transformation transformation, IProfile profile) {
		// One document unit wide scaled by the zoom, so zoom 2 gives a 2-pixel line; round caps
		// and joins, then the profile may adjust or replace the stroke for this element.
		Stroke b = new BasicStroke((float) (1.0 * transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		b = profile.getElementStroke(b, transformation, kompositum);
		return b;
	}
	
	/**
	 * Bridge cache shared by all relations, keyed by relation UUID. Each entry holds the
	 * coordinate fingerprint seen at its last recompute and the bridge tuples per visible segment
	 * number.
	 */
	static HashMap<String, RelationsData> relationsData = new HashMap<String, GeometricRelation.RelationsData>();
	/**
	 * While true, drawTransparent neither computes nor draws bridges and draws every segment as a
	 * plain line.
	 */
	static boolean trackerActive = false;

	private class RelationsData {
		/**
		 * Starts at -1, so the first draw recomputes unless the fingerprint happens to equal -1;
		 * bridgePointsList maps the segment counter n of drawTransparent to that segment's tuples.
		 */
		public double relationsValue = -1;
		public HashMap<Integer, ArrayList<BridgePointTuple>> bridgePointsList = new HashMap<Integer, ArrayList<BridgePointTuple>>();
  }
	
	public static void setTrackerActive(boolean trackerActive) {
		GeometricRelation.trackerActive = trackerActive;
	}
	
	/**
	 * All relations in the order they were first seen. Each relation checks crossings only against
	 * relations ahead of it in this list, so at each crossing just the later relation draws the
	 * bridge.
	 */
	static List<Relation> relationsOrdered = new ArrayList<Relation>();

	/**
	 * Draws the relation in the profile's border colour, made transparent by alphacomposite.
	 * Segments run between the shortened line ends; the heads are drawn at the unshortened anchor
	 * positions; then come the profile decorations and, when selected, one knob per visible point.
	 */
	@Override
	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphacomposite) {
		Relation relation = (Relation) getKompositum();
		
	    // Stored in a static field shared by all relations; contains reads it to scale its hit
	    // tolerance by the zoom.
	    GeometricRelation.transformation = transformation;

		AnchorPoint a1 = relation.getAnchorPoint1();
		AnchorPoint a2 = relation.getAnchorPoint2();

		Point2D.Double a1_pos = GeometricAnchorPoint.checkAnchorpointPosition(a1);
		Point2D.Double a2_pos = GeometricAnchorPoint.checkAnchorpointPosition(a2);
		
		//Anpassen der AnchorPoints mit Linienausrichtung berücksichtigen
		Point2D.Double a1_pos_line = isHeadDrawable(a1, a1_pos) ? getLineEnd(a1_pos, a1) : a1_pos;
		Point2D.Double a2_pos_line = isHeadDrawable(a2, a2_pos) ? getLineEnd(a2_pos, a2) : a2_pos;
		
		RelationPoint p1 = a1;
		RelationPoint p2 = p1.getVisibleRelationPointBehind();
		
		//RelationLinie zeichnen
		g2D.setStroke(getStandardStroke(transformation, profile));
		
		Color c = BORDER_COLOR;
		// The profile may change the border colour for this element before the alpha is applied.
		c = profile.getElementBorderColor(c, kompositum);
		c = makeTransparent(c, alphacomposite);
		
		g2D.setPaint(c);
		
		boolean relationsChanged = false;
		RelationsData previousRelationData = null;
		List<Relation> newRelations = null;

		// The fingerprint sums the coordinates of every relation in the model. When it differs
		// from this relation's stored value, relationsOrdered is synced (new relations appended,
		// vanished ones dropped) and this relation's cached tuples are cleared, to be refilled
		// segment by segment below. Each relation keeps its own value, so every relation
		// recomputes on its own next draw after a change.
		if (!trackerActive && relationBridge) {
			previousRelationData = relationsData.get(relation.getUUID());
			if (previousRelationData == null) {
				previousRelationData = new RelationsData();
				relationsData.put(relation.getUUID(), previousRelationData);
			}
			
			newRelations = relation.getModel().getAllRelations();
			
			double actRelationsValue = 0;
			for (Relation rel : newRelations) {
				actRelationsValue += calculateRelationValue(rel);
			}
			
			if (actRelationsValue != previousRelationData.relationsValue) {
				for (Relation rel : newRelations) {
					if (!relationsOrdered.contains(rel)) { relationsOrdered.add(rel); }
				}

				for (Iterator<Relation> i = relationsOrdered.iterator(); i.hasNext(); ) {
					Relation rel = i.next();
					if (!newRelations.contains(rel)) {
						i.remove();
					}
				}

				relationsChanged = true;
				previousRelationData.relationsValue = actRelationsValue;
				previousRelationData.bridgePointsList = new HashMap<Integer, ArrayList<BridgePointTuple>>();
			}
		}
		
		
		// Counts the visible segments; it is the key into bridgePointsList and must advance in
		// step with the walk.
		int n = 0;
		
		while (p2 != null){
			double p2x = p2.getX(); double p2y = p2.getY();
			double p1x = p1.getX(); double p1y = p1.getY();
			
			// The first segment starts at the shortened end of anchor 1 and the last one stops at
			// the shortened end of anchor 2.
			if (p1 == a1) {
				p1x = a1_pos_line.getX();
				p1y = a1_pos_line.getY();
			}
			if (p2 == a2) {
				p2x = a2_pos_line.getX();
				p2y = a2_pos_line.getY();
			}
			
			// Meta relations are drawn as a zigzag and never get bridges.
			if (ElementTypes.isMetaRelation(relation)) {
				drawMetaRelationTransparent(transformation, g2D, p1x, p1y, p2x, p2y, alphacomposite);
			} else {
				Point2D.Double startPoint = new Point2D.Double(p1x, p1y);
				Point2D.Double endPoint = new Point2D.Double(p2x, p2y);
				
				if (!trackerActive && relationBridge) {
					ArrayList<Point2D.Double> collisions = new ArrayList<Point2D.Double>();
					ArrayList<BridgePointTuple> bridgePointTuples = new ArrayList<BridgePointTuple>();
					// Recompute: collect the crossings of this segment with the relations ahead of
					// this one in relationsOrdered, turn them into gap tuples and cache them under
					// n.
					if (relationsChanged) {
						collisions = new ArrayList<Point2D.Double>();
						
						//Remove all not drawn relations from the collision detection
						ArrayList<Relation> relations = new ArrayList<Relation>(relationsOrdered);
						removeNotDrawnRelations(relations, relation);
						
						for (Relation rel : relations) {
							collisions.addAll(findCollisionsWithRelation(startPoint, endPoint, rel));
						}

						bridgePointTuples = findBridgePoints(startPoint, endPoint, collisions);
						previousRelationData.bridgePointsList.put(n, bridgePointTuples);
					} else {
						// Cached path: keys are filled 0, 1, 2… in order, so a size above n means
						// segment n has an entry; otherwise the empty list leads to a plain line.
						if (previousRelationData.bridgePointsList.size() > n) {
							bridgePointTuples = previousRelationData.bridgePointsList.get(n);
						}
					}
					
					// Example: segment (0,0)-(100,0) crossed at x = 40 gives the tuple
					// (30,0)/(50,0), so lines (0,0)-(30,0) and (50,0)-(100,0) are drawn and a
					// curve spans from 30 to 50.
					if (bridgePointTuples.isEmpty()) {
						drawLineTransparent(transformation, g2D, profile, startPoint, endPoint, c, alphacomposite);
					} else {
						drawLineTransparent(transformation, g2D, profile, startPoint, bridgePointTuples.get(0).getP1(), c, alphacomposite);

						for (int i = 0; (i+1) < bridgePointTuples.size(); i++) {
							drawLineTransparent(transformation, g2D, profile, bridgePointTuples.get(i).getP2(), bridgePointTuples.get(i+1).getP1(), c, alphacomposite);
						}

						drawLineTransparent(transformation, g2D, profile, bridgePointTuples.get(bridgePointTuples.size() - 1).getP2(), endPoint, c, alphacomposite);

						for (BridgePointTuple tuple : bridgePointTuples) {
							drawRelationBridge(tuple, transformation, g2D);
						}
					}
				} else {
					drawLineTransparent(transformation, g2D, profile, startPoint, endPoint, c, alphacomposite);
				}
			}
			
			p1 = p2;
			p2 = p1.getVisibleRelationPointBehind();
			n++;
		}
		

		// Heads are placed at the unshortened anchor positions and aimed from the neighbouring
		// visible point, so their tips touch the element.
		Point2D.Double start = a1_pos;
		Point2D.Double end = a2_pos;
		
		// The relation needs at least two visible points; otherwise startAfter or endvor is null
		// here.
		RelationPoint startAfter = a1.getVisibleRelationPointBehind();
		Point2D.Double startAfterPoint;
		if (startAfter instanceof AnchorPoint) {
			startAfterPoint = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint)startAfter);
		} else {
			startAfterPoint = startAfter.getPosition();
		}
		

		RelationPoint endvor = a2.getVisibleRelationPointBefore();
		Point2D.Double endVorPoint;

		if (endvor instanceof AnchorPoint) {
			endVorPoint = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint)endvor);
		} else {
			endVorPoint = endvor.getPosition();
		}
		

		//Dekoration vor den Pfeilen zeichnen
		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.BEFORE);
	
		// 2.4 when both ends carry a head and 1.2 otherwise; it is passed to each head method as
		// its minimum-length argument.
		double minimalLength = 1.2 * ((a1.isHead() && a2.isHead()) ? 2 : 1);
		
		// Standard and meta relations get filled arrows, aggregations get rhombi and inheritance
		// relations get hollow triangles, each only at ends that isHeadDrawable allows.
		if (ElementTypes.isStandardRelation(relation) || ElementTypes.isMetaRelation(relation)) {
			if (isHeadDrawable(a1, a1_pos)){
				drawArrowTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(), 14,12, true, minimalLength, alphacomposite);
			}
			
			if (isHeadDrawable(a2, a2_pos)) {	
				drawArrowTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), 14, 12, true, minimalLength, alphacomposite);
			}
		}

		if (ElementTypes.isAggregationRelation(relation)) {
			if (isHeadDrawable(a1, a1_pos)) {
				drawRhombusTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(),14, 12, minimalLength, alphacomposite);
			}
				
			if (isHeadDrawable(a2, a2_pos)) {
				drawRhombusTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), 14, 12, minimalLength, alphacomposite);
			}
			
		}

		if (ElementTypes.isInheritanceRelation(relation)) {
			if (isHeadDrawable(a1, a1_pos)) {
				drawInheritanceArrowTransparent(transformation, g2D, startAfterPoint.getX(), startAfterPoint.getY(), start.getX(), start.getY(), 14, 12, minimalLength, alphacomposite);
			}
				
			if (isHeadDrawable(a2, a2_pos)) {
				drawInheritanceArrowTransparent(transformation, g2D, endVorPoint.getX(), endVorPoint.getY(), end.getX(), end.getY(), 14, 12, minimalLength, alphacomposite);
			}
		}
		
		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.MIDDLE);

		// Resize Knobs ausgeben, falls selektiert
		kompositum.resetKnobAreas();
		
		// Knob areas were reset just before, so only the current positions stay hittable. Each
		// knob is a white circle with a black outline, RESIZE_KNOB_SIZE pixels wide and centred on
		// its point in view coordinates, and its rectangle is registered as a resize area.
		if (profile.isSelectionPainted(kompositum) && relation.getModel().isInSelection(relation)) {
			RelationPoint rp = a1;
			while (rp != null) {
				Rectangle2D.Double r = new Rectangle2D.Double(transformation.toView(rp.getX())-RESIZE_KNOB_SIZE/2, transformation.toView(rp.getY())-RESIZE_KNOB_SIZE/2, RESIZE_KNOB_SIZE, RESIZE_KNOB_SIZE);
				g2D.setColor(new Color(255,255,255, 255));
				g2D.fillOval((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
				g2D.setColor(new Color(0,0,0, 255));
				g2D.setStroke(new BasicStroke(1));
				g2D.drawOval((int)r.getX(), (int)r.getY(), (int)r.getWidth(), (int)r.getHeight());
				kompositum.addResizeKnobArea(r);
				rp = rp.getVisibleRelationPointBehind();
			}
		}
		
		profile.drawDecoration(g2D, kompositum, transformation, DecorationStep.AFTER);

	}


	/**
	 * Draws the curve across one gap in view coordinates: a cubic curve from p1 to p2 whose two
	 * control points are both shifted by an offset of BRIDGESIZE times the zoom, perpendicular to
	 * the segment. With both control points at offset d, the curve's midpoint sits 0.75*d off the
	 * line, 7.5 units at zoom 1. The path is kept in the tuple.
	 */
	private void drawRelationBridge(BridgePointTuple tuple, Transformation transformation, Graphics2D g2D) {
		Point2D.Double p1 = transformation.toView2D(tuple.getP1());
		Point2D.Double p2 = transformation.toView2D(tuple.getP2());
		
		double x1 = p1.getX();
		double x2 = p2.getX();
		double y1 = p1.getY();
		double y2 = p2.getY();

		double addValueX;
		double addValueY;
		if (x1 != x2) {
			final double slope1 = (y2-y1)/(x2-x1);
			
			// A horizontal segment bulges straight up (offset 0,10); a vertical one, handled in
			// the else branch below, bulges to the left (offset 10,0).
			if (slope1 == 0) {
				addValueX = 0;
				addValueY = BRIDGESIZE;
			} else {
				// Perpendicular slope, normalised to length BRIDGESIZE. Example: slope1 = 1 gives
				// slope -1 and X1 = 10/√2 ≈ 7.07, so the offset is (7.07,-7.07); the sign flip
				// below turns it into (-7.07,7.07), and subtracting it moves the control points up
				// and to the right.
				double slope = -1.0 / slope1;
				double X1 = BRIDGESIZE / Math.sqrt(Math.pow(slope, 2)+1);

				addValueX = X1;
				addValueY = addValueX * slope;
				
				// The offset is made to point toward positive y, so subtracting it always bends
				// the bridge toward smaller y whatever the direction the segment was drawn in.
				if (addValueY < 0) {
					addValueX = -addValueX;
					addValueY = -addValueY;
				}
			}
		} else {
			addValueX = BRIDGESIZE;
			addValueY = 0;
		}
		
		// The points are already in view coordinates, so the offset in document units is scaled by
		// the zoom to match.
		addValueX *= transformation.getZoom();
		addValueY *= transformation.getZoom();
		
		Path2D.Double path = new Path2D.Double();
		path.moveTo(x1, y1);
		path.curveTo(x1-addValueX, y1-addValueY, x2-addValueX, y2-addValueY, x2, y2);
		tuple.setPath(path);
		
		// A tagged graphics gets the path through its own drawShape; any other graphics draws it
		// directly.
		if (g2D instanceof ITaggedGraphics2D) {
			((ITaggedGraphics2D)g2D).drawShape(path);
		} else {
			g2D.draw(path);
		}
	}

	/**
	 * For each crossing on the segment start→end, places two points BRIDGESIZE units along the
	 * segment on either side of it, with p1 on the side nearer the start. The tuples are then
	 * sorted in drawing direction, overlapping ones merged, and those reaching past the segment's
	 * ends dropped. direction is 1 or -1 for increasing or decreasing x, and 2 or -2 for a
	 * vertical segment with increasing or decreasing y.
	 */
	private ArrayList<BridgePointTuple> findBridgePoints(Point2D.Double startPoint, Point2D.Double endPoint, ArrayList<Point2D.Double> collisions) {
		ArrayList<BridgePointTuple> bridgePointTuples = new ArrayList<BridgePointTuple>();

		Double slope = null;
		double addValueX = 0, addValueY = 0;
		int direction = 0;
		
		if (endPoint.getX() != startPoint.getX()) {
			slope = (endPoint.getY() - startPoint.getY())/(endPoint.getX() - startPoint.getX());
			
      // A step of 10/√(m²+1) in x, together with m times that step in y, is exactly 10 units along
      // the segment. For a horizontal segment the x step is 10.
      double Y = BRIDGESIZE / Math.sqrt(Math.pow(slope, 2)+1);
			addValueX = Y;
			if (startPoint.getX() > endPoint.getX()) {
				direction = -1; //--> rtl
			} else {
				// Going toward larger x, p1 must have the smaller x, so the step is negated; going
				// toward smaller x it stays positive.
				addValueX *= -1;
				direction = 1; //--> ltr
			}
		} else {
			// Vertical segment: no slope is defined, so only y moves, and the sign of addValueY
			// again keeps p1 on the start side.
			if (endPoint.getY() < startPoint.getY()) {
				direction = -2; //--> ttb
				addValueY = -BRIDGESIZE;
			} else {
				direction = 2; //--> btt
				addValueY = BRIDGESIZE;
			}
		}
		
		for (Point2D.Double cPoint : collisions) {
			Point2D.Double bridgePoint1;
			Point2D.Double bridgePoint2;
			if (slope != null) {
				bridgePoint1 = new Point2D.Double(cPoint.getX() + addValueX, cPoint.getY() + (slope*addValueX));
				bridgePoint2 = new Point2D.Double(cPoint.getX() - addValueX, cPoint.getY() - (slope*addValueX));
			} else {
				bridgePoint1 = new Point2D.Double(cPoint.getX(), cPoint.getY() - addValueY);
				bridgePoint2 = new Point2D.Double(cPoint.getX(), cPoint.getY() + addValueY);
			}
			bridgePointTuples.add(new BridgePointTuple(bridgePoint1, bridgePoint2));
		}

		// Sorting by p1 follows the drawing direction: ascending for 1 and 2, reversed for -1 and
		// -2, which merging and end trimming both require.
		if (bridgePointTuples.size() > 1) {
			if (direction == -1 || direction == -2) {
				Collections.sort(bridgePointTuples, Collections.reverseOrder());

			} else {
				Collections.sort(bridgePointTuples);
			}

			mergeOverlappingBridgepoints(bridgePointTuples, direction);
		}

		// Runs even for a single tuple, since one crossing near an end still has to be trimmed.
		cleaneStartAndEndpoint(startPoint, endPoint, bridgePointTuples, direction);
		return bridgePointTuples;
	}
	

	/**
	 * Only the first and the last tuple are checked: the first is dropped when its p1 lies at or
	 * before the start along the drawing direction, the last when its p2 lies at or past the end.
	 * Example: direction 1, start x 0 and a crossing at x 5 give p1 x -5 ≤ 0, so that gap is
	 * removed and the segment is drawn unbroken there.
	 */
	private void cleaneStartAndEndpoint(Point2D.Double startPoint, Point2D.Double endPoint, ArrayList<BridgePointTuple> bridgePointTuples, int direction) {
		if (bridgePointTuples.isEmpty()) {
			return;
		}
		
		switch (direction){
			case 1:
				if (bridgePointTuples.get(0).getP1().getX() <= startPoint.getX()) {
					bridgePointTuples.remove(0);
				}
				// The first removal may have emptied the list, hence the size check before the
				// last tuple is read.
				if (bridgePointTuples.size() > 0 && bridgePointTuples.get(bridgePointTuples.size() -1).getP2().getX() >= endPoint.getX()) {
					bridgePointTuples.remove(bridgePointTuples.size() -1);
				}				
				
				break;
			case -1:
				if (bridgePointTuples.get(0).getP1().getX() >= startPoint.getX()) {
					bridgePointTuples.remove(0);
				}
				if (bridgePointTuples.size() > 0 && bridgePointTuples.get(bridgePointTuples.size() -1).getP2().getX() <= endPoint.getX()) {
					bridgePointTuples.remove(bridgePointTuples.size() -1);
				}
				
				break;
			case -2:
				if (bridgePointTuples.get(0).getP1().getY() >= startPoint.getY()) {
					bridgePointTuples.remove(0);
				}
				if (bridgePointTuples.size() > 0 && bridgePointTuples.get(bridgePointTuples.size() -1).getP2().getY() <= endPoint.getY()) {
					bridgePointTuples.remove(bridgePointTuples.size() -1);
				}
				break;
			case 2:
				if (bridgePointTuples.get(0).getP1().getY() <= startPoint.getY()) {
					bridgePointTuples.remove(0);
				}
				if (bridgePointTuples.size() > 0 && bridgePointTuples.get(bridgePointTuples.size() -1).getP2().getY() >= endPoint.getY()) {
					bridgePointTuples.remove(bridgePointTuples.size() -1);
				}
				break;
		}
	}

	/**
	 * Walks the sorted tuples; when a tuple's p1 lies at or before the p2 of the last kept tuple
	 * along the drawing direction, the kept tuple's p2 is extended to the new p2 and the new tuple
	 * is marked for removal. Example (direction 1): gaps 30–50 and 45–65 become one gap 30–65.
	 */
	private void mergeOverlappingBridgepoints(ArrayList<BridgePointTuple> bridgePointTuples, int direction) {
		BridgePointTuple lastBpT = bridgePointTuples.get(0);
		// Index 0 is never written and stays null; the removal loop stops at 1, so it is never
		// unboxed.
		Boolean[] removeArray = new Boolean[bridgePointTuples.size()];

		for (int i = 1; i < bridgePointTuples.size(); i++) {
			BridgePointTuple currentBpT = bridgePointTuples.get(i);
			
			switch (direction) {
				case 1:
					if (lastBpT.getP2().getX() >= currentBpT.getP1().getX()) {
						lastBpT.setP2(currentBpT.getP2());
						removeArray[i] = true;
					} else {
						lastBpT = currentBpT;
						removeArray[i] = false;
					}
					break;
				case -1:
					if (lastBpT.getP2().getX() <= currentBpT.getP1().getX()) {
						lastBpT.setP2(currentBpT.getP2());
						removeArray[i] = true;
					} else {
						lastBpT = currentBpT;
						removeArray[i] = false;
					}
					break;
				case -2:
					if (lastBpT.getP2().getY() <= currentBpT.getP1().getY()) {
						lastBpT.setP2(currentBpT.getP2());
						removeArray[i] = true;
					} else {
						lastBpT = currentBpT;
						removeArray[i] = false;
					}
					break;
				case 2:
					if (lastBpT.getP2().getY() >= currentBpT.getP1().getY()) {
						lastBpT.setP2(currentBpT.getP2());
						removeArray[i] = true;
					} else {
						lastBpT = currentBpT;
						removeArray[i] = false;
					}
					break;
			}
		}

		// Removing from the back keeps the remaining indices valid.
		for (int i = removeArray.length - 1; i > 0; i--) {
			if (removeArray[i]) {
				bridgePointTuples.remove(i);
			}
		}
		
	}

	/**
	 * Removes the current relation and every relation after it, leaving only those before it.
	 * Indices are collected from the back up to and including the match on ID, so the removals,
	 * also done from the back, never shift an index still pending. If no ID matches, the list ends
	 * up empty and the segment gets no bridges.
	 */
	private void removeNotDrawnRelations(List<Relation> relations, Relation actRelation) {
		ArrayList<Integer> removeElements = new ArrayList<Integer>();
		
		for (int i = relations.size() - 1; i >= 0; i--) {
			removeElements.add(i);
			Relation rel = relations.get(i);
			
			if (rel.getID() == actRelation.getID()) {
				break;
			}
		}
		
		for (Integer  rNr : removeElements) {
			relations.remove((int) rNr);
		}
	}

	
	/**
	 * Builds the other relation's polyline from its raw anchor coordinates and all of its way
	 * points, and returns one point per segment of it that crosses start→end. Parallel segments
	 * and near misses add nothing.
	 */
	private ArrayList<Point2D.Double> findCollisionsWithRelation(Point2D.Double startPoint, Point2D.Double endPoint, Relation rel) {
		ArrayList<Point2D.Double> wayPoints = new ArrayList<Point2D.Double>();
		wayPoints.add(new Point2D.Double(rel.getAnchorPoint1().getX(), rel.getAnchorPoint1().getY()));
		
		for (WayPoint wp : rel.getWayPoints()) {
			wayPoints.add(new Point2D.Double(wp.getX(), wp.getY()));
		}
		wayPoints.add(new Point2D.Double(rel.getAnchorPoint2().getX(), rel.getAnchorPoint2().getY()));

		ArrayList<Point2D.Double> collisions = new ArrayList<Point2D.Double>();
		
		int i = 0;
		// i trails n by one, so each pass tests the segment between consecutive points.
		for (int n = 1; n < wayPoints.size(); n++) {
			Point2D.Double collision = findCollisionPoint(startPoint, endPoint, wayPoints.get(i), wayPoints.get(n));
			if (collision != null) {
				collisions.add(collision);
			}
			i++;
		}

		return collisions;
	}
	
	private Point2D.Double findCollisionPoint(Point2D.Double start_1, Point2D.Double end_1, Point2D.Double start_2, Point2D.Double end_2) {
		double x1 = start_1.x, x2 = end_1.x, y1 = start_1.y, y2 = end_1.y;   
		double x3 = start_2.x, x4 = end_2.x, y3 = start_2.y, y4 = end_2.y;   
		
		// Determinant of the two direction vectors; 0 means the lines are parallel or coincide,
		// and no single crossing exists.
		double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
		if (d == 0) {
			return null;
		}
		
    // Crossing of the two infinite lines by Cramer's rule. Example: (0,0)-(10,10) against
    // (0,10)-(10,0) gives d = -200 and xi = yi = -1000 / -200 = 5.
    double xi = ((x3-x4)*(x1*y2-y1*x2)-(x1-x2)*(x3*y4-y3*x4))/d;   
    double yi = ((y3-y4)*(x1*y2-y1*x2)-(y1-y2)*(x3*y4-y3*x4))/d;   
    
    //Prüfe ob Schnittpunkt auf Strecke liegt
    if (checkPointInLineSegment(xi, yi, x1, x2, y1, y2) && checkPointInLineSegment(xi, yi, x3, x4, y3, y4)) {
    	// The point already lies on both lines, so checking that it falls in both segments'
    	// bounding boxes is enough to place it on both segments.
    	return new Point2D.Double(xi, yi);
    }

    return null;
	}


	/**
	 * Bounding-box test widened by 0.5 on every side, so a crossing up to half a unit beyond a
	 * segment's end still counts, which absorbs rounding errors in the intersection formula.
	 */
	public boolean checkPointInLineSegment(double checkX, double checkY, double x1, double x2, double y1, double y2) {
		double smallerX = x1 <= x2 ? x1 : x2;
		double biggerX = smallerX == x1 ? x2 : x1;	
		double smallerY = y1 <= y2 ? y1 : y2;
		double biggerY = smallerY == y1 ? y2 : y1;

		if (checkX + 0.5 >= smallerX && checkX - 0.5 <= biggerX) {
			if (checkY + 0.5 >= smallerY && checkY - 0.5 <= biggerY) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Converts both ends to view coordinates; a tagged graphics also receives the element together
	 * with the line.
	 */
	protected void drawLineTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, Point2D.Double start_Doc, Point2D.Double end_Doc,
			Color lineColor, int alphacomposite) {
		Point2D.Double start_View = transformation.toView2D(start_Doc);
		Point2D.Double end_View = transformation.toView2D(end_Doc);
		
		if (g2D instanceof ITaggedGraphics2D) {
			((ITaggedGraphics2D)g2D).drawLine(new Line2D.Double(start_View.x, start_View.y, end_View.x, end_View.y), kompositum);
		} else {
			g2D.draw(new Line2D.Double(start_View.x, start_View.y, end_View.x, end_View.y));
		}
	}
	
	/**
	 * Draws a meta relation in document coordinates: a zigzag from the start to a point near the
	 * end, then straight lines to that point and to the end. The whole path is converted to view
	 * coordinates at the end.
	 */
	protected void drawMetaRelationTransparent(Transformation transformation, Graphics2D g2D, double x1, double y1, double x2, double y2, int alphacomposite) {
		// Used as the ratio for getLinePointAt, this places p2D at d/(1+d) of the way. Example:
		// length 100 gives d = 20, so p2D lies about 95.2 units from the start.
		double p = GraphicUtilities.coordinateDistance(x1, y1, x2, y2)/5.0;
		int pCount = 2;
		Point2D.Double p2D = getLinePointAt(x1, y1, x2, y2, p);
		// Taking absolute differences keeps theta between 0 and PI/2; the signs are applied later
		// according to the quadrant.
		double theta = Math.atan2(Math.abs(y1-y2), Math.abs(x2-x1));
		// Spacing that sets the number of zigzag steps. Horizontal example: theta 0 gives l =
		// 5*sin(0.588) ≈ 2.77, so about 95.2/2.77 gives pCount = 34 and 32 steps.
		double l = 5 * Math.sin(theta + Math.sin(Math.PI/5.0));
		if (l!=0) {
			pCount = (int)(GraphicUtilities.coordinateDistance(x1, y1, p2D.x, p2D.y)/l);
		}
		GeneralPath pol = new GeneralPath();
		pol.moveTo((float)x1, (float)y1);
		double a = x1;
		double b = y1;
		double x, y;
		if (pCount > 2) {
			for (int i=0; i<pCount-2; i++) {
				// cos(PI*(i%2)) is 1 for even and -1 for odd steps, so the direction swings
				// between theta+36° and theta-36°. Horizontal example: step 0 (length 4) moves to
				// (3.24,-2.35) and step 1 (length 8) moves to (9.71,2.35).
				double alpha = theta + (Math.cos(Math.PI * (i%2))) * (Math.PI / 5.0);
				// The first and last steps are half length (4 instead of 8), so the zigzag starts
				// and ends on the axis.
				if ((i == 0) || (i == pCount-3)) {
					x = 4 * Math.cos(alpha);
					y = 4 * Math.sin(alpha);
				} else {
					x = 8 * Math.cos(alpha);
					y = 8 * Math.sin(alpha);
				}
				// Signs follow where p2D lies relative to the start, so the zigzag advances toward
				// the end point; in the vertical branch with equal y neither a nor b moves.
				if (x1 < p2D.x) {
					if (y1 < p2D.y) {
						a += x;
						b += y;
					} else if (y1 > p2D.y) {
						a += x;
						b -= y;
					} else {
						a += x;
						b -= y;
					}
				} else if (x1 > p2D.x) {
					if (y1 < p2D.y) {
						a -= x;
						b += y;
					} else if (y1 > p2D.y) {
						a -= x;
						b -= y;
					} else {
						a -= x;
						b -= y;
					}
				} else {
					if (y1 < p2D.y) {
						a -= x;
						b += y;
					} else if (y1 > p2D.y){
						a -= x;
						b -= y;
					}
				}
				// A step is only drawn while it stays within the distance from the start to p2D,
				// so the zigzag never passes the straight end piece.
				if (GraphicUtilities.coordinateDistance(x1, y1, p2D.x, p2D.y)
						>= (GraphicUtilities.coordinateDistance(x1, y1, a, b))) { 
					pol.lineTo((float) a, (float) b);
				} 
			}
			pol.lineTo((float) p2D.x, (float) p2D.y);
			pol.lineTo((float) x2, (float) y2);
		} else {
			pol.lineTo((float) p2D.x, (float) p2D.y);
			pol.lineTo((float) x2, (float) y2);
		}
		if (g2D instanceof ITaggedGraphics2D) {
			ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
			tagged.drawLine(transformation.toView(pol), kompositum);
		} else {
			g2D.draw(transformation.toView(pol));
		}
	}

	
	/**
	 * Arrow head in view coordinates with its tip at (x_2,y_2): two barbs leng*zoom long at plus
	 * and minus PI/arc, joined by a curve whose control points sit at 0.8 of the way to the barbs'
	 * mean, so the back edge is bowed toward the tip. Filled draws it in the current paint;
	 * otherwise it is filled white and outlined. The paint is restored afterwards.
	 */
	protected void drawArrowTransparent(Transformation transformation, Graphics2D g2D, double x_1, double y_1, double x_2, double y_2,
			double length, double arc, boolean filled, double l, int alphacomposite) {
			
		double x1 = x_1;
		double y1 = y_1;
		double x2 = x_2;
		double y2 = y_2;
		double leng = length;
		
		// transformiere
		Point2D.Double start = transformation.toView2D(new Point2D.Double(x1, y1));
		Point2D.Double end = transformation.toView2D(new Point2D.Double(x2, y2));
		x1 = start.x;
		y1 = start.y;
		x2 = end.x;
		y2 = end.y;
		leng = leng * transformation.getZoom();
	
		GeneralPath shape = new GeneralPath();		
	
		// Create the arrow head shape   
		shape.moveTo((float)x2, (float)y2);
		
		// Same direction convention as in getPolygon: the y difference is negated because view y
		// grows downward.
		double theta = Math.atan2(y1-y2, x2-x1);
		double x, y;
		x = leng*Math.cos(theta+Math.PI/arc);
		y = leng*Math.sin(theta+Math.PI/arc);
		shape.lineTo((float)(x2 - x), (float)(y2 + y));
		
		double x4, y4;
		x4 = leng*Math.cos(theta-Math.PI/arc);
		y4 = leng*Math.sin(theta-Math.PI/arc);
		
		// Example with leng 14 and arc 12: the barbs' mean lies 14*cos15° ≈ 13.5 behind the tip,
		// so both control points sit about 10.8 behind it.
		double fac = 0.8;
		shape.curveTo((float)(x2 - (x+x4)*fac/2.0), (float)(y2 + (y+y4)*fac/2.0), 
				(float)(x2 - (x+x4)*fac/2.0), (float)(y2 + (y+y4)*fac/2.0), (float)(x2 - x4), (float)(y2 + y4));
		
		shape.closePath();
		
		Paint back = g2D.getPaint();
		if (filled) {
			g2D.fill(shape);
			g2D.setPaint(back); 
		} else {
			g2D.setPaint(Color.white);
			g2D.fill(shape);
			g2D.setPaint(back); 
			g2D.draw(shape);
		}
	}
		
	/**
	 * Hollow triangle with its tip at (x_2,y_2) and barbs leng*zoom long at plus and minus PI/arc.
	 * It is filled white first and then outlined in the saved paint, so the white covers whatever
	 * lies under the head.
	 */
	protected void drawInheritanceArrowTransparent(Transformation transformation, Graphics2D g2D, double x_1, double y_1, double x_2, double y_2, double length,
			double arc, double l, int alphacomposite) {
													
		double x1 = x_1;
		double y1 = y_1;
		double x2 = x_2;
		double y2 = y_2;
		double leng = length;

		// transformiere
		Point2D.Double start = transformation.toView2D(new Point2D.Double(x1, y1));
		Point2D.Double end = transformation.toView2D(new Point2D.Double(x2, y2));
		x1 = start.x;
		y1 = start.y;
		x2 = end.x;
		y2 = end.y;
		leng = leng * transformation.getZoom();
		
		GeneralPath shape = new GeneralPath();		
	
		// Create the arrow head shape   
		shape.moveTo((float)x2, (float)y2);
		
		double theta = Math.atan2(y1-y2, x2-x1);
		double x, y;
		x = leng*Math.cos(theta+Math.PI/arc);
		y = leng*Math.sin(theta+Math.PI/arc);
		shape.lineTo((float)(x2 - x), (float)(y2 + y));
		
		double x4, y4;
		x4 = leng*Math.cos(theta-Math.PI/arc);
		y4 = leng*Math.sin(theta-Math.PI/arc);
		shape.lineTo((float)(x2 - x4), (float)(y2 + y4));
		
		shape.closePath();
		
		// The caller's paint is saved and put back before the outline, so the outline keeps the
		// relation's colour.
		Paint back = g2D.getPaint();
		g2D.setPaint(Color.white);
		g2D.fill(shape);
		g2D.setPaint(back); 
		g2D.draw(shape);
	}
	
	/**
	 * Fills the rhombus from getPolygon in white and outlines it in the caller's paint, which is
	 * then left set on the graphics.
	 */
	protected void drawRhombusTransparent(Transformation transformation, Graphics2D g2D, double x1, double y1, double x2, double y2,
			int l, double pidiv, double minL, int alphacomposite) {
		Shape arrowPolygon = getPolygon(transformation, x1, y1, x2, y2, l, pidiv);
		Paint p = g2D.getPaint();
		g2D.setPaint(Color.white);
		g2D.fill(arrowPolygon);
		g2D.setPaint(p);
		g2D.draw(arrowPolygon);
	}
	
	/**
	 * Soll ein Pfeilkopf gezeichnet werden?
	 * Nur wenn der Abstand zum benachbarten Relationspunkt groß genug ist.
	 */
	protected boolean isHeadDrawable(AnchorPoint ap, Point2D.Double posAP) {
		// The neighbour is the adjacent relation point whether visible or not: the one after
		// anchor 1 or the one before anchor 2.
		if (!ap.isHead()) return false; // permanent verborgen
		Relation relation = (Relation) kompositum;
		RelationPoint neighbor;
		if (ap == relation.getAnchorPoint1())
			neighbor = ap.getRelationPointBehind();
		else
			neighbor = ap.getRelationPointBefore();
		Point2D.Double posNeighbor;
		if (neighbor instanceof AnchorPoint)
			posNeighbor = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint)neighbor);
		else
			posNeighbor = neighbor.getPosition();
		double dist = GraphicUtilities.pointDistance(posAP, posNeighbor);
		double required;
		// Required distance: 28 units for an aggregation head, 28 when both ends carry heads and
		// there are no way points, else 14. Example: a two-headed straight relation 20 units long
		// shows neither head.
		if (ElementTypes.isAggregationRelation(relation))
			required = ap.isHead() ? 2*14.0 : 0.0; //Aggregation: doppelte Pfeillänge
		else if (relation.getAnchorPoint1().isHead() && relation.getAnchorPoint2().isHead() && relation.getWayPoints().isEmpty())
			required = 2*14.0; //zwei Köpfe ohne Waypoint
		else
			required = ap.isHead() ? 14.0 : 0.0; // Standardlänge
		return (required <= dist);
	}
	
	/**
	 * Moves the anchor position toward the adjacent visible point by 7 units for meta and standard
	 * heads and 26 for aggregation heads; other ends stay put. Example: pos (0,0), neighbour
	 * (100,0) and a standard head give (7,0).
	 */
	protected Point2D.Double getLineEnd(Point2D.Double pos, AnchorPoint a) {
		String type = a.getRelation().getType();
		double offset;
		if (ElementTypes.isMetaRelation(type))
			offset = a.isHead() ? 7.0 : 0.0;
		else if (ElementTypes.isStandardRelation(type))
			offset = a.isHead() ? 7.0 : 0.0;
		else if (ElementTypes.isAggregationRelation(type))
			offset = a.isHead() ? 26.0 : 0.0;
		else
			offset = 0.0;
		Point2D.Double p;
		if (offset != 0.0) {
			RelationPoint b;
			if (a == a.getRelation().getAnchorPoint1())
				b = a.getVisibleRelationPointBehind();
			else
				b = a.getVisibleRelationPointBefore();
			Point2D.Double bpos;
			if (b instanceof AnchorPoint)
				bpos = GeometricAnchorPoint.checkAnchorpointPosition((AnchorPoint)b);
			else
				bpos = b.getPosition();
			double dist = GraphicUtilities.pointDistance(pos, bpos); //hier wird Pos.1,2 in doc und nicht view benötigt
			// With the offset set to 0, the formula below returns pos itself.
			if (dist < offset) offset = 0.0;		// Wenn der Abstand kleiner als der Offset ist,
													// dann wird die RelationsLine nicht verkuerzt dargestellt.
			double ax = pos.getX() + (((bpos.getX()-pos.getX())/dist)*offset);
			double ay = pos.getY() + (((bpos.getY()-pos.getY())/dist)*offset);
			p = new Point2D.Double(ax, ay);
		} else {
			p = pos;
		}
		return p;
	}
	

	/**
	 * Left empty: drawTransparent draws and registers one knob per visible point itself.
	 */
	@Override
	protected void drawResizeKnobs(Transformation transformation, Graphics2D g2D,
			IProfile profile) {
		// keine Resize-Knobs anzeigen
	}
	
	/**
	 * Polyline through the visible relation points, with anchors at their checked positions (not
	 * shortened), converted to view coordinates.
	 */
	@Override
	public GeneralPath getShape(Transformation transformation) {
		AnchorPoint a1 = ((Relation)kompositum).getAnchorPoint1();
		AnchorPoint a2 = ((Relation)kompositum).getAnchorPoint2();
		Point2D.Double a1_pos = GeometricAnchorPoint.checkAnchorpointPosition(a1);
		Point2D.Double a2_pos = GeometricAnchorPoint.checkAnchorpointPosition(a2);
		
		RelationPoint p1 = a1;
		RelationPoint p2 = p1.getVisibleRelationPointBehind();
		GeneralPath gp = new GeneralPath();
	
		while (p2 != null){
			
			double p2x = p2.getX(); double p2y = p2.getY();
			double p1x = p1.getX(); double p1y = p1.getY();
			//Anpassen der AnchorPoints mit Linienausrichtung berücksichtigen
			if (p1 == a1) {
				p1x = a1_pos.getX();
				p1y = a1_pos.getY();
			}
			if (p2 == a2) {
				p2x = a2_pos.getX();
				p2y = a2_pos.getY();
			}
			gp.append(new Line2D.Double(p1x, p1y, p2x, p2y), true);
			
			p1 = p2;
			p2 = p1.getVisibleRelationPointBehind();
		}
		
		gp = transformation.toView(gp);
		return gp;
	}
	
	/**
	 * Returns the same path as getShape(Transformation); extbounds is not applied.
	 */
	@Override
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds) {
		// TODO Da uns die Doc-Koordinaten der Shape vorliegen, koennen wir die Shape schon vor
		// der Transformation in extbounds einschliessen
		AnchorPoint a1 = ((Relation)kompositum).getAnchorPoint1();
		AnchorPoint a2 = ((Relation)kompositum).getAnchorPoint2();
		Point2D.Double a1_pos = GeometricAnchorPoint.checkAnchorpointPosition(a1);
		Point2D.Double a2_pos = GeometricAnchorPoint.checkAnchorpointPosition(a2);
		RelationPoint p1 = a1;
		RelationPoint p2 = p1.getVisibleRelationPointBehind();
		GeneralPath gp = new GeneralPath();
		
		
		while (p2 != null){
			
			double p2x = p2.getX(); double p2y = p2.getY();
			double p1x = p1.getX(); double p1y = p1.getY();
			//Anpassen der AnchorPoints mit Linienausrichtung berücksichtigen
			if (p1 == a1) {
				p1x = a1_pos.getX();
				p1y = a1_pos.getY();
			}
			if (p2 == a2) {
				p2x = a2_pos.getX();
				p2y = a2_pos.getY();
			}
			gp.append(new Line2D.Double(p1x, p1y, p2x, p2y), true);
			
			p1 = p2;
			p2 = p1.getVisibleRelationPointBehind();
		}
		
		gp = transformation.toView(gp);
		return gp;
	}
	
	/**
	 * Hit tolerance in view pixels; contains divides it by the zoom, so at zoom 2 the tolerance is
	 * 2.5 document units.
	 */
	public static int relationThickness = 5;
	
	/**
	 * Tests every segment of the relation point container, visible or not, against punkt. Without
	 * a stored transformation the tolerance is taken as 5 document units.
	 */
	@Override
	public boolean contains(Point2D punkt) {
		
		boolean hit = false;
		
		RelationPointContainer can = ((Relation)kompositum).getRelationPointContainer();	

		Line2D.Double testLine = new Line2D.Double();
		
		for (int i = 0; i < can.size()-1; i++) {
			
			Element p1, p2;
			p1 = can.getAt(i); p2 = can.getAt(i+1);
			testLine.setLine(p1.getX(), p1.getY(), p2.getX(), p2.getY());
			
			// Once hit is true the || short-circuits, so the remaining segments skip the distance
			// test.
			hit = hit || GraphicUtilities.pointNearWay(punkt, testLine, (transformation != null ? 1.0/transformation.getZoomX() : 1.0)*relationThickness);

			
		}
		
		return hit;
		
	}
	
	/**
	 * Same test as contains(Point2D).
	 */
	@Override
	public boolean isHit(Point2D punkt) {
		
		return contains(punkt);
		
	}
	
	/**
	 * Chooses the segment nearest p and returns the foot of the perpendicular from p onto that
	 * segment's infinite line, not clamped to the segment. lambda is the distance from the
	 * segment's first point to the foot. With fewer than two points the result has hit false,
	 * index 0 and position (0,0).
	 */
	public Bollard getPointOnRelationWithShortestDistanceTo(Point2D.Double p) {

		RelationPointContainer can = ((Relation)kompositum).getRelationPointContainer();	
		double lambda = 0.0;
		boolean punktGefunden = false;
		double letzterAbstand = 0.0;
		Point2D.Double lotPunkt = new Point2D.Double(0,0);
		Point2D.Double besterLotPunkt = new Point2D.Double(0,0);
		// The first segment is always accepted; after that the ≤ comparison lets a later segment
		// win a tie, unlike the strict test in getRelationBollard.
		boolean firsttime = true;
		int letzterIndex = 0;
		
		for (int i = 0; i < can.size()-1; i++) {
			
			//RelationPoints finden zwischen denen Abstand am kleinsten ist
			RelationPoint p1 = can.getAt(i), p2 = can.getAt(i+1);
			double deltaX = p2.getX() - p1.getX();	
			double deltaY = p2.getY() - p1.getY();	
			// Projection parameter: 0 at p1 and 1 at p2. Example: segment (0,0)-(10,0) and p =
			// (15,2) give h1 = 1.5 and the foot (15,0), beyond p2.
			double h1 = ((p.getX() - p1.getX()) * deltaX +  (p.getY() - p1.getY()) * deltaY) / (deltaX * deltaX + deltaY * deltaY);
			lotPunkt = new Point2D.Double(p1.getX() + h1 * deltaX, p1.getY() + h1 * deltaY);
			
			Line2D.Double testLine = new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
			double momentanerAbstand = testLine.ptSegDist(p.getX(), p.getY());
			if (momentanerAbstand <= letzterAbstand || firsttime) {
				
				double distX = lotPunkt.getX()-p1.getX();	
				double distY = lotPunkt.getY()-p1.getY();	
				lambda =  Math.sqrt(distX*distX + distY*distY);
				punktGefunden = true;	
				letzterAbstand = momentanerAbstand;
				letzterIndex = i;	
				firsttime = false;
				besterLotPunkt = lotPunkt;
				
			}
		}
		
		Bollard bollard = new Bollard();
		bollard.index = letzterIndex;
		bollard.lambda = lambda;
		bollard.hit = punktGefunden;
		bollard.x = besterLotPunkt.getX();
		bollard.y = besterLotPunkt.getY();
		return bollard;
	}

	/**
	 * Fingerprint for the bridge cache: adds x+y of anchor 1 and of every point reached behind it,
	 * then of anchor 2. Any change in the total makes drawTransparent rebuild its crossing data.
	 */
	private double calculateRelationValue(Relation rel) {
		RelationPoint point = rel.getAnchorPoint1();
		double result = 0;
		
		while (point != null) {
			result += point.getX() + point.getY();
			point = point.getRelationPointBehind();
		}
		point = rel.getAnchorPoint2();
		result += point.getX() + point.getY();
		
		return result;
	}

}
