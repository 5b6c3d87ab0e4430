package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.system.SeeMeContextFactory;

/**Indication-Component fuer die Wegpunkte einer Relation
 *
 */
public class WayPointIndication extends IndicationComponent {

	private static final long serialVersionUID = 1553787719727960726L;
	/**Die Relation in welcher der Waypoint liegt*/
	private Relation thisRelation;
	/** Geometrische Eckdaten */
	private final int durchmesser = GeometricRectangle.RESIZE_KNOB_SIZE;
	/**
	 * Um wie viel groesser du den Durchmesser machen willst
	 */
	private final int linienFaktor = 6;

	/**
	 * The element must be a RelationPoint, or the cast throws ClassCastException.
	 */
	public WayPointIndication(Element element) {
		super(element);
		this.thisRelation = ((RelationPoint) element).getRelation();
		// Bounds reach durchmesser * linienFaktor past the point on every side, so the guide lines
		// fit inside.
		setRect(getBounds2D());
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		double d = GeometricRectangle.RESIZE_KNOB_SIZE; // Durchmesser 
		double x = trans.toView(element.getX());
		double y = trans.toView(element.getY());
		double topLeftX = x - d / 2;
		double topLeftY = y - d / 2;

		Vector<RelationPoint> relationPoints = thisRelation.getRelationPoints();
		// Assumes an inner waypoint: the first or last point gives index -1 or size and throws
		// ArrayIndexOutOfBoundsException.
		RelationPoint previousPoint = relationPoints.get(relationPoints.indexOf(element) - 1);
		RelationPoint nextPoint = relationPoints.get(relationPoints.indexOf(element) + 1);
		
		double previousPointX = trans.toView(previousPoint.getX());
		double previousPointY = trans.toView(previousPoint.getY());
		double nextPointX = trans.toView(nextPoint.getX());
		double nextPointY = trans.toView(nextPoint.getY());

		
		// A neighbour at the same spot gives distance 0, so these factors become infinite and the
		// coordinates NaN.
		double distanceToPrevious = Math.sqrt(Math.pow((previousPointX-x),2)+Math.pow((previousPointY-y),2));
		// Fraction of the segment covered by the circle radius; lines start on the circle edge.
		// With d = 8 and a distance of 40, this is 0.1.
		double innerCircleFactorPrevious = (d/2) / distanceToPrevious;
		// Fraction reaching linienFaktor radii out. With d = 8 and a distance of 40, (8*6/2)/40 =
		// 0.6, so the line ends 24 units away.
		double indicationLengthFactorPrevious = (d * linienFaktor / 2) / distanceToPrevious;
		
		double distanceToNext = Math.sqrt(Math.pow((nextPointX-x),2)+Math.pow((nextPointY-y),2));
		double innerCircleFactorNext = (d/2) / distanceToNext;
		double indicationLengthFactorNext = (d * linienFaktor / 2) / distanceToNext;
				
		
		double startXToPrevious = x + innerCircleFactorPrevious * (previousPointX-x);
		double startYToPrevious = y + innerCircleFactorPrevious * (previousPointY-y);

		double endXToPrevious = x + indicationLengthFactorPrevious * (previousPointX-x);
		double endYToPrevious = y + indicationLengthFactorPrevious * (previousPointY-y);
		
		double startXToNext = x + innerCircleFactorNext * (nextPointX-x);
		double startYToNext = y + innerCircleFactorNext * (nextPointY-y);
		
		double endXToNext = x + indicationLengthFactorNext * (nextPointX-x);
		double endYToNext = y + indicationLengthFactorNext * (nextPointY-y);
				
		
		// "Kreis" setzen
		Ellipse2D.Double circle = new Ellipse2D.Double(topLeftX, topLeftY, d, d);
	
		// Hilfslinien anpassen
		Line2D.Double lineToPrevious = null;
		Line2D.Double lineToNext= null;
		
		// We watch out not having "poking lines"
		
		// Finding out whether the distance from the RelationPoint to the indication circle is longer than the indication lines
		double indicationLengthtoPrevious = Math.sqrt(Math.pow((endXToPrevious-startXToPrevious),2) + Math.pow((endYToPrevious-startYToPrevious),2));
		
		// If the guide line would extend past the neighbour point, it is cut off there so it does
		// not overshoot the segment.
		if(indicationLengthtoPrevious < distanceToPrevious){ //It's so paint a nice line
			lineToPrevious = new Line2D.Double(startXToPrevious, startYToPrevious, endXToPrevious, endYToPrevious);
		}else{//Paint a line along the whole distance. Otherwise "pokings would appear"
			lineToPrevious = new Line2D.Double(startXToPrevious, startYToPrevious, previousPointX, previousPointY);
		}
		
		// Finding out whether the distance from the RelationPoint to the indication circle is longer than the indication lines
				
		double indicationLengthtoNext = Math.sqrt(Math.pow((endXToNext-startXToNext),2) + Math.pow((endYToNext-startYToNext),2));				
		
		if(indicationLengthtoNext < distanceToNext){ //It's so paint a nice line
			lineToNext = new Line2D.Double(startXToNext, startYToNext, endXToNext, endYToNext);
		}else{//Paint a line along the whole distance. Otherwise "pokings would appear"
			lineToNext = new Line2D.Double(startXToNext, startYToNext, nextPointX, nextPointY);
		}


		strokeWidth = indicationColor.getThickness();

		g2D.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);	
		
		// A half-transparent grey fill is drawn first, so the outline drawn next stays on top of
		// it.
		g2D.setColor(new Color(175, 175, 175, 200));
		g2D.fill(circle);
		
		g2D.setColor(indicationColor.getInsideElementIndicationColor());
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(circle);
		
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(lineToPrevious);
		g2D.draw(lineToNext);

		super.resetGraphics(g2D);

	}

	public Rectangle2D getBounds2D() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();
		Rectangle2D bounds = element.getShape(trans).getBounds();
		return new Rectangle2D.Double(
				bounds.getX() - trans.toView(durchmesser * linienFaktor),
				bounds.getY() - trans.toView(durchmesser * linienFaktor),
				bounds.getWidth() + trans.toView(durchmesser * linienFaktor * 2),
				bounds.getHeight() + trans.toView(durchmesser * linienFaktor * 2)
				);
	}

}
