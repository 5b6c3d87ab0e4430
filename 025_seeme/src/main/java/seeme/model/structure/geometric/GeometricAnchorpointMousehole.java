/*
 * Builds the outline of an anchor point's mousehole and uses it for drawing, for hit tests and for
 * the point where the relation line attaches. The outline is a rectangle with a zero-width
 * vertical segment at the middle of each side. It is shifted left by half the width when the
 * owning anchor point is drawn as specified, rotated by the element's angle around its position
 * and finally mapped into view coordinates. Resizing is reduced to one degenerate knob at the top
 * left corner.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;

/**
 * GeometricAnchorpointMousehole
 */
public class GeometricAnchorpointMousehole extends  GeometricRectangle
{
	private static final long serialVersionUID = -6577526067351943095L;

	private static final Logger LOGGER = Logger.getLogger(GeometricAnchorpointMousehole.class);

	protected static final double RELATION_END_AURA = 2.0;   // Standard-Aura für die AnchorPoints
	protected static final double ARROW_HEAD_WIDTH = 10;  // nach innen...
	protected static final double ARROW_HEAD_LENGTH = 0;     // nach aussen...

	public GeometricAnchorpointMousehole(InnerMouseholeOfAnchorpoint aKompositum)
	{
		super(aKompositum);
	}

	public GeneralPath getShape(Transformation transformation)
	{
		// Drehung um den gemeinsamen Punkt Drehung !!!

		// Center-Point wird festgelegt und später als GemeinsamerPunkt für alle Drehungen benutzt:
		Point2D.Double centerPoint = new Point2D.Double(getKompositum().getX(), getKompositum().getY());    // Ursprung
		
		// Drehwinkel holen:
		double angle = ((InnerMouseholeOfAnchorpoint)getKompositum()).getAngle();
		
		// The body is w wide and 6h tall and reaches 4h above the position and 2h below it; e.g.
		// position (100,50), w 10 and h 4 give x 95 to 105 and y 34 to 58.
		Rectangle2D arrowBody = new Rectangle2D.Double(
			centerPoint.getX() - getKompositum().getWidth()/2,
			centerPoint.getY() - getKompositum().getHeight()*4,
			getKompositum().getWidth(),
			getKompositum().getHeight()*6);      // y == Mausloch geht nach oben....
		// Zero width makes this a vertical segment h tall, with h truncated to an int.
		Rectangle arrowHeadSupplement = new Rectangle
		(
			0,
			0,
			0, // immer 0
			(int) getKompositum().getHeight()
		);
		// arrowHead muss aus position Point2D.Double(arrowBody.getX()+arrowBody.getWidth(), arrowBody.getY()+arrowBody.getHeight()/2-arrowHead.getHeight()/2) beziehen.
		GeneralPath arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(
			arrowBody.getX()+arrowBody.getWidth(),
			arrowBody.getY()+arrowBody.getHeight()/2-arrowHeadSupplement.getHeight()/2).createTransformedShape(arrowHeadSupplement));
		// In the example the first segment lies at x 105 from y 44 to 48, centred on the body's
		// middle at y 46; the copy shifted by -(w + 0) lands at x 95 on the left side.
		GeneralPath path = new GeneralPath(arrowBody);
		path.append(arrowHeadSupplementPath, false);
		arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(
			-getKompositum().getWidth()-arrowHeadSupplement.getWidth(),
			0).createTransformedShape(arrowHeadSupplementPath));
		path.append(arrowHeadSupplementPath, false);
			
		// Specified drawing moves the whole outline half a width to the left, to x 90 to 100 in
		// the example.
		if (drawSpecified())
			path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth()/2), 0).createTransformedShape(path));  // Specifier: Einrückung...
		
		// Rotation um den centerPoint:
		{
			// Rotating last, around the element position, keeps that point fixed whatever shift
			// was applied above.
			AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
			path  = new GeneralPath(rotation.createTransformedShape(path));
		}

		// Translate for Model Zoom / Scroll:
		path = transformation.toView(path);
	
		return path;
	}

   /**
    * Starts from a degenerate line at the given centre and shifts it left by the full width when
    * specified, by half the width otherwise. It then rotates it around that centre and reads the
    * first path coordinate. For centre (100,50) and width 10, angle 0 gives (95,50) and angle π/2
    * gives (100,45). Unlike getShape, no view transform is applied.
    */
   public Point2D.Double getRelationConnectionPoint(Point2D.Double centerPoint)
   {
		// die ursprünglichen Ausmaße bleiben hier erhalten:

		// Drehwinkel holen:
		double angle = ((InnerMouseholeOfAnchorpoint)getKompositum()).getAngle();
		
		// segment ist der connecting-Punkt im Mausloch...:
		GeneralPath path = new GeneralPath(new Line2D.Double(centerPoint.getX(), centerPoint.getY(), centerPoint.getX(), centerPoint.getY()));
			
		if (drawSpecified())
			path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth()), 0).createTransformedShape(path));  // nach links...
		else
			path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth()/2), 0).createTransformedShape(path));  // nach links...
		
      // die Rotation:
		AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
		
		// pathIterator (für Mousehole und Anchorpoint)
		PathIterator pathIterator = path.getPathIterator(rotation);
		double[] points = new double[6]; 
		if (!pathIterator.isDone() && pathIterator.currentSegment(points) == PathIterator.SEG_MOVETO)
		{
			// basiert auf dem "Winkel" des Mauslochs:
			// absolut, da der Ursprung der Mittelpunkt des Mauslochs ist! 
			return new Point2D.Double(points[0], points[1]);
		}
		else
		{
			LOGGER.error("Fehler: GeometricAnchorpointMousehole.getRelationConnectionPoint(): pathIterator liefert unerwartetes Format!");
			return null;
		}
   }

	protected boolean drawSpecified()
	{
		// The parent must be an AnchorPoint or the cast fails; the non-short-circuit & evaluates
		// all three terms, so the relation is read even when the point is not specified.
		AnchorPoint thisAnchorPoint = (AnchorPoint)getKompositum().getParent();
		boolean returnValue = thisAnchorPoint.isSpecified() &
																!thisAnchorPoint.getRelation().isVisible() &
																thisAnchorPoint.getVisibleParent() == thisAnchorPoint.getParent();

		return returnValue;
	}    
	
	public Rectangle2D.Double getResizeKnobRectangle(int resizeKnobIndex)
	{
		// The knob index is ignored and the rectangle has zero size, so it marks only the top left
		// corner of the bounds.
		Rectangle2D.Double bounds = getKompositum().getBounds(); 
		Point2D.Double position = new Point2D.Double(bounds.x, bounds.y);  
		/* das ResizeKnob wird immer an die oberste linke Ecke gesetzt*/
		Rectangle2D.Double resizeKnobRect = new Rectangle2D.Double
		(
			position.x,
			position.y,
			0,
			0
		);
		return resizeKnobRect;
	}

	/* liefert immer den Index 0 ***/
	public int whichResizeKnob(Point2D punkt)
	{
		return 0;
	}

	/**
	 * Uses the model-space outline, so rect must be given in model coordinates and must lie wholly
	 * inside the outline.
	 */
	public boolean contains(Rectangle2D rect)
	{
		// enthält ganze shape:
		return getShape(Transformation.IDENTITY).contains(rect);
	}

	public void drawTransparent(Transformation transformation, Graphics2D g2D, IProfile profile, int alphaComposite)
	{
		Shape shape = getShape(transformation);

		// The light gray stroke at 3 times the zoom is drawn first and the gray one at 2 times on
		// top, e.g. 6 and 4 pixels wide at zoom 2, so a light gray rim shows around the gray line.
		g2D.setStroke(new BasicStroke((float) (3.0*transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2D.setPaint(makeTransparent(Color.lightGray, alphaComposite));
		g2D.draw(shape);
		g2D.setStroke(new BasicStroke((float) (2.0*transformation.getZoom()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2D.setPaint(makeTransparent(Color.gray, alphaComposite));
		g2D.draw(shape);

		// Filling after stroking covers the inner half of both strokes with the background colour.
		g2D.setPaint(makeTransparent(kompositum.getBgColor1(), alphaComposite));
		g2D.fill(shape);
	}

	/**
	 * Builds the same outline as getShape, but with a body of w by h centred on the position. At
	 * (100,50) with w 10 and h 4 the body spans y 48 to 52, so the side segments fall on the
	 * body's own edges.
	 */
	public GeneralPath getShape(Transformation transformation, Rectangle2D extbounds)
	{
		// Drehung um den gemeinsamen Punkt Drehung !!!

		// Center-Point wird festgelegt und später als GemeinsamerPunkt für alle Drehungen benutzt:
		Point2D.Double centerPoint = new Point2D.Double(getKompositum().getX(), getKompositum().getY());    // Ursprung
		
		// Drehwinkel holen:
		double angle = ((InnerMouseholeOfAnchorpoint)getKompositum()).getAngle();
		
		Rectangle2D arrowBody = new Rectangle2D.Double(
			centerPoint.getX() - getKompositum().getWidth()/2,
			centerPoint.getY() - getKompositum().getHeight()/2,
			getKompositum().getWidth(),
			getKompositum().getHeight());      // y == Mausloch geht nach oben....
		Rectangle arrowHeadSupplement = new Rectangle
		(
			0,
			0,
			0, // immer 0
			(int) getKompositum().getHeight()
		);
		// arrowHead muss aus position Point2D.Double(arrowBody.getX()+arrowBody.getWidth(), arrowBody.getY()+arrowBody.getHeight()/2-arrowHead.getHeight()/2) beziehen.
		GeneralPath arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(
			arrowBody.getX()+arrowBody.getWidth(),
			arrowBody.getY()+arrowBody.getHeight()/2-arrowHeadSupplement.getHeight()/2).createTransformedShape(arrowHeadSupplement));
		GeneralPath path = new GeneralPath(arrowBody);
		path.append(arrowHeadSupplementPath, false);
		arrowHeadSupplementPath = new GeneralPath(AffineTransform.getTranslateInstance(
			-getKompositum().getWidth()-arrowHeadSupplement.getWidth(),
			0
		).createTransformedShape(arrowHeadSupplementPath));
		path.append(arrowHeadSupplementPath, false);
			
		if (drawSpecified())
			path = new GeneralPath(AffineTransform.getTranslateInstance(-(getKompositum().getWidth()/2), 0
				).createTransformedShape(path));  // Specifier: Einrückung...
		
		// Rotation um den centerPoint:
		{
			AffineTransform rotation = AffineTransform.getRotateInstance(angle, centerPoint.getX(), centerPoint.getY());
			path  = new GeneralPath(rotation.createTransformedShape(path));
		}

		// Translate for Model Zoom / Scroll:
		path = transformation.toView(path);
	
		return path;
	}
 }
