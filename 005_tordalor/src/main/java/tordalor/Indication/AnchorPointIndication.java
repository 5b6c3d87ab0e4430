/*
 * Draws feedback for an anchor point at an end of a relation: a translucent gray circle the size
 * of a resize knob at the point, and a short line from the circle's rim toward the neighboring
 * relation point. The circle is outlined in the inside-element color when the anchor's parent is a
 * canvas connector, and in the over-edge color otherwise. The bounds are widened well past the
 * element so that the line lies within the component's rectangle.
 */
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
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.system.SeeMeContextFactory;

/**
 * AnchorPointIndication is the indication of an AnchorPoint Element.
 */

public class AnchorPointIndication extends IndicationComponent {

	private static final long serialVersionUID = 9184028422865869491L;
	private Relation thisRelation;
	/**
	 * Circle diameter d in model units; the line ends linienFaktor * d / 2, that is three
	 * diameters, from the point's center.
	 */
	private final int durchmesser = GeometricRectangle.RESIZE_KNOB_SIZE;
	private final int linienFaktor = 6;

	/**
	 * Constructor for the AnchorPointIndication that intialises the indication of the element.
	 * 
	 * @param element for which the indication is shown
	 * @see tordalor.Indication.IndicationComponent IndicationComponent
	 */
	public AnchorPointIndication(Element element) {
		super(element);

		// The element must be a RelationPoint; paint also casts it to AnchorPoint.
		thisRelation = ((RelationPoint) element).getRelation();

		// The bounds come from the main view's transformation at construction time.
		setRect(getBounds2D());

	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);

		double d = GeometricRectangle.RESIZE_KNOB_SIZE;

		strokeWidth = indicationColor.getThickness();

		double x = trans.toView(element.getX());
		double y = trans.toView(element.getY());

		double topLeftX = x - (d / 2.0);
		double topLeftY = y - (d / 2.0);

		RelationPoint nextPoint = null;
		Vector<RelationPoint> relationPoints = thisRelation.getRelationPoints();

		// find Point next to Anchor Point
		if (relationPoints.get(0).equals(element)) {
			// The anchor is taken to be the first or last point of its relation, so the neighbor
			// is the second or second-to-last point.
			nextPoint = relationPoints.get(1);
		} else if (relationPoints.get(relationPoints.size() - 1).equals(element)) {
			nextPoint = relationPoints.get(relationPoints.size() - 2);
		}

		double nextPointX = trans.toView(nextPoint.getX());
		double nextPointY = trans.toView(nextPoint.getY());

		// lenght between anchor point and the neighbour to calculate the endpoint of the line.
		double length = Math.sqrt(Math.pow(nextPointX - x, 2) + Math.pow(nextPointY - y, 2));

		// The factors scale the anchor-to-neighbor vector. With d = 10 and length = 100,
		// innerCircleFactor is 0.05 and indicationLengthFactor is 0.3, so the line runs from 5 to
		// 30 view units along it.
		double innerCircleFactor = ((d / 2.0) / (length));
		double indicationLengthFactor = (((d * linienFaktor) / 2.0) / (length));

		// points for the line
		double startX = x + (innerCircleFactor) * (nextPointX - x);
		double startY = y + (innerCircleFactor) * (nextPointY - y);
		double endX = x + ((indicationLengthFactor) * (nextPointX - x));
		double endY = y + ((indicationLengthFactor) * (nextPointY - y));

		Ellipse2D.Double circle = new Ellipse2D.Double(topLeftX, topLeftY, d, d);
		Line2D.Double line = null;

		double indicationLength = Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));

		// In that example the line is 25 units long, less than 100, so it is kept; when the
		// neighbor lies closer, the line ends at the neighbor instead of passing it.
		if (indicationLength < length) {
			line = new Line2D.Double(startX, startY, endX, endY);
		} else {
			line = new Line2D.Double(startX, startY, nextPointX, nextPointY);
		}

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Semi-transparent gray fill (alpha 200), drawn before the outline so the outline stays on
		// top.
		g2D.setColor(new Color(175, 175, 175, 200));

		g2D.fill(circle);
		if (ElementTypes.isCanvasConnector(((AnchorPoint) element).getParent())) {
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(circle);
		} else {
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(circle);

		}
		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = indicationColor.getThickness();
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(line);
		
		super.resetGraphics(g2D);
	}

	@Override
	public Rectangle2D getBounds2D() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();

		// bounds of the element, enlarged by six knob diameters on every side
		Rectangle2D bounds = element.getShape(trans).getBounds();
		// toView turns the model-unit margin into view units to match the view-space shape bounds.
		return new Rectangle2D.Double(bounds.getX() - trans.toView(durchmesser * linienFaktor), bounds.getY() - trans.toView(durchmesser * linienFaktor),
				bounds.getWidth() + trans.toView(2 * durchmesser * linienFaktor), bounds.getHeight() + trans.toView(2 * durchmesser * linienFaktor));

	}

}
