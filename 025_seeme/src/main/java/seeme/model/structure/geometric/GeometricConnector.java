/*
 * Draws connector elements as a diamond whose corners are the midpoints of the element's bounds.
 * drawTransparent and drawOuterMouseholeTransparent differ only in their fill colour: the first
 * fills white, the second light grey. Both draw the border, then the symbol for the connector type
 * (or, and, xor, sync, optional), then the selection outline. getAnchorPoint snaps a point onto
 * the diamond's edges, with an approximating fallback when the point is not close to any edge. All
 * drawing shapes are built in model coordinates and mapped to the view through the Transformation.
 */
package seeme.model.structure.geometric;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.GraphicUtilities;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class GeometricConnector extends GeometricRectangle {

    private static final long serialVersionUID = -2991812608882604845L;

    private static final Logger LOGGER = Logger
    	.getLogger(GeometricConnector.class);

    public GeometricConnector(Element aKompositum) {
	super(aKompositum);
	LOGGER.debug("created.");
    }

    // Diamond whose corners are the midpoints of the rectangle's sides.
    private Polygon getPolygon(Rectangle2D rect) {
        Polygon erg = new Polygon();
        // Corners are cast to int, so anchor calculations use a diamond with integer corners. With
        // x = 10.7, the left corner is at x 10.
        erg.addPoint((int)(rect.getX()), (int)(rect.getY()+rect.getHeight()/2));
        erg.addPoint((int)(rect.getX()+rect.getWidth()/2),(int)(rect.getY()));
        erg.addPoint((int)(rect.getX()+rect.getWidth()),(int)(rect.getY()+rect.getHeight()/2));
        erg.addPoint((int)(rect.getX()+rect.getWidth()/2),(int)(rect.getY()+rect.getHeight()));
        return erg;
       }

    /**
     * Appends three edges of the diamond, joined together. closePath adds the fourth edge, from
     * the bottom corner back to the left corner. Example: bounds (10, 20, 40, 30) give left (10,
     * 35), top (30, 20), right (50, 35) and bottom (30, 50).
     */
    public GeneralPath getShape(Transformation transformation) {
	Rectangle2D.Double rect = kompositum.getBounds();
	    GeneralPath gp = new GeneralPath();
	    double x1 = rect.getMinX();
	    double x2 = rect.getCenterX();
	    double x3 = rect.getMaxX();
	    double y1 = rect.getMinY();
	    double y2 = rect.getCenterY();
	    double y3 = rect.getMaxY();
	    gp.append(new Line2D.Double(x1,y2,x2,y1),false);
	    gp.append(new Line2D.Double(x2,y1,x3,y2),true);
	    gp.append(new Line2D.Double(x3,y2,x2,y3),true);
	    
	    gp.closePath();
	    
 	    return transformation.toView(gp);
 	   }

    /**
     * Builds the same diamond from the given rectangle instead of the element's own bounds.
     */
    public GeneralPath getShape(Transformation transformation,  Rectangle2D  insbounds) {
	Rectangle2D rect = (Rectangle2D) insbounds;
	    GeneralPath gp = new GeneralPath();
	    double x1 = rect.getMinX();
	    double x2 = rect.getCenterX();
	    double x3 = rect.getMaxX();
	    double y1 = rect.getMinY();
	    double y2 = rect.getCenterY();
	    double y3 = rect.getMaxY();
	    gp.append(new Line2D.Double(x1,y2,x2,y1),false);
	    gp.append(new Line2D.Double(x2,y1,x3,y2),true);
	    gp.append(new Line2D.Double(x3,y2,x2,y3),true);
	    
	    gp.closePath();
	    
 	    return transformation.toView(gp);
 	   }


   protected Stroke getAuraStroke() {
       // Two thirds of the border thickness. Unlike the feedback stroke, it is not scaled by the
       // zoom.
       return new BasicStroke(2*BORDER_THICKNESS / 3);
   }
    
   protected  Stroke getFeedbackStroke(Transformation transformation) {
       // Two thirds of the border thickness multiplied by the zoom, so the feedback line keeps its
       // relative size at any zoom.
       float width = (float) (2*BORDER_THICKNESS
	       * transformation.getZoom()) / 3.0F;
       return new BasicStroke(width, BasicStroke.CAP_SQUARE,
	       BasicStroke.JOIN_MITER);
   }
   
   public void drawEmbedFeedback(Transformation transformation,
	   Graphics2D g2D) {
   }
    
    /**
     * For each diamond edge, a short probe segment is laid through punkt at right angles to that
     * edge. The probe is BORDER_THICKNESS long and centred on punkt. Where a probe meets its edge,
     * that point is a candidate, and the candidate nearest punkt wins. The result is always marked
     * as specified.
     */
    public AnchorPoint2D getAnchorPoint(Point2D punkt){
        
        Point2D.Double resultPoint = null;
        double resultDistance = java.lang.Double.POSITIVE_INFINITY;
        Rectangle2D.Double rect = this.getKompositum().getBounds();
        Polygon poly = getPolygon(rect);
        // The modulo index pairs the last corner with the first, so all four edges are tested.
        for (int i =0; i<poly.xpoints.length;i++){
            Line2D.Double polyLine = new Line2D.Double(
                poly.xpoints[i],
                poly.ypoints[i],
                poly.xpoints[(i+1)%poly.xpoints.length],
                poly.ypoints[(i+1)%poly.xpoints.length]);
            
                // (dy, -dx) is perpendicular to the edge direction (dx, dy). It is then scaled to
                // unit length.
                Point2D.Double orthoDirection = new Point2D.Double(
                    polyLine.getY2() - polyLine.getY1(),
                    polyLine.getX1() - polyLine.getX2());
                double orthoDirectionLength =
                    orthoDirection.distance(0,0);
                // An edge of zero length, from zero-sized bounds, would divide by zero. Length 1
                // keeps the direction at (0, 0) instead.
                if (orthoDirectionLength == 0) {orthoDirectionLength = 1;}
                orthoDirection.setLocation(
                    orthoDirection.getX() / orthoDirectionLength,
                    orthoDirection.getY() / orthoDirectionLength);

                Line2D.Double orthoLine = new Line2D.Double(
                    punkt.getX() - orthoDirection.getX()*BORDER_THICKNESS/2.0,
                    punkt.getY() - orthoDirection.getY()*BORDER_THICKNESS/2.0,
                    punkt.getX() + orthoDirection.getX()*BORDER_THICKNESS/2.0,
                    punkt.getY() + orthoDirection.getY()*BORDER_THICKNESS/2.0);
                
                Point2D.Double aPoint =
                    GraphicUtilities.wayWayIntersection(
                        orthoLine,
                        polyLine);
                // Only a found intersection counts. A point farther than half the border thickness
                // from every edge leaves resultPoint null.
                if (aPoint != null) {
                    if (aPoint.distance(punkt) < resultDistance) {
                        resultPoint = aPoint;
                        resultDistance = aPoint.distance(punkt); 
                    }
                }
        
        }
        
        // The fallback works relative to the bounds' top-left corner. It picks a quadrant and
        // averages punkt with a partner point computed for that quadrant. Example with 20 by 20
        // bounds and punkt at relative (2, 2): psx = psy = 8, so the result is (5, 5). That point
        // lies on the upper-left edge, x + y = 10.
        if (resultPoint == null) {
            double wx = kompositum.getWidth();
            double hy = kompositum.getHeight();
            double px = punkt.getX()-kompositum.getX();
            double py = punkt.getY()-kompositum.getY();
            double resultx;
            double resulty;
            if (px < wx/2){
                if (py < hy/2) {
                    double psy = hy/2-px;
                    double psx = wx/2-py;
                    resultx=(px+psx)/2;
                    resulty=(py+psy)/2;
                } else {
                    double psy =  hy/2+px;
                    double psx = -wx/2+py;
                    resultx=(px+psx)/2;
                    resulty=(py+psy)/2;
                }
            } else {
                if (py < hy/2) {
                    double psy = -hy/2 + px;
                    double psx = wx/2 + py;
                    resultx=(px+psx)/2;
                    resulty=(py+psy)/2;
                } else {
                    double psy = (3*hy)/2 - px;
                    double psx = (3*wx)/2 - py;
                    resultx=(px+psx)/2;
                    resulty=(py+psy)/2;
                }
            }
            
            AnchorPoint2D a = new AnchorPoint2D(
                    kompositum.getX() + resultx, kompositum.getY() + resulty);
            a.setSpecified(true);
            return a;
        } else {
            AnchorPoint2D a = new AnchorPoint2D(resultPoint);
            a.setSpecified(true);
            return a;
        }
    }
    
    
    public Point2D.Double getStartPoint(double d) {
	return null;
    }
    
    public Point2D.Double getEndPoint(double d) {
	return null;
    }
    

    public void drawTransparent(Transformation transformation, Graphics2D g2D, 
	    IProfile profile, int alphacomposite) {
	// White fill and border first, so the type symbol is drawn on top.
	drawBasicTransparent(transformation, g2D, profile, Color.white, alphacomposite);
	drawFillingTransparent(transformation, g2D, profile, alphacomposite);
}


/**
 * Draws the type symbol with the stroke and paint that drawBasicTransparent left in place, which
 * is the border colour. Unknown connector types get no symbol but still get the selection outline.
 */
private void drawFillingTransparent(Transformation transformation,  
	Graphics2D g2D, IProfile profile,
	int alphacomposite) {

	Rectangle2D.Double rect = this.getKompositum().getBounds();
	if (ElementTypes.isOrConnector(this.getKompositum())) {
	// Or: a V from the left quarter, down to three quarters of the height in the middle, then up
	// to the right quarter.
	Point2D.Double p1 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/4, rect.y+rect.height/2));
	Point2D.Double p2 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/2, rect.y+3*rect.height/4));
	Point2D.Double p3 = transformation.toView2D(
		new Point2D.Double(rect.x+3*rect.width/4, rect.y+rect.height/2));
	g2D.draw(new Line2D.Double(p1.x,p1.y,p2.x,p2.y));
	g2D.draw(new Line2D.Double(p2.x,p2.y,p3.x,p3.y));
	} else if (ElementTypes.isAndConnector(this.getKompositum())) {
	// And: an inverted V, peaking at one quarter of the height.
	Point2D.Double p1 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/4, rect.y+rect.height/2));
	Point2D.Double p2 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/2, rect.y+rect.height/4));
	Point2D.Double p3 = transformation.toView2D(
		new Point2D.Double(rect.x+3*rect.width/4, rect.y+rect.height/2));
	g2D.draw(new Line2D.Double(p1.x,p1.y,p2.x,p2.y));
	g2D.draw(new Line2D.Double(p2.x,p2.y,p3.x,p3.y));
	} else if (ElementTypes.isXorConnector(this.getKompositum())) {
	// Xor: an X between the quarter points, each pulled 2 model units inward.
	Point2D.Double p1 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/4 +2, rect.y+rect.height/4 +2));
	Point2D.Double p2 = transformation.toView2D(
		new Point2D.Double(rect.x+3*rect.width/4 -2, rect.y+rect.height/4 +2));
	Point2D.Double p3 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/4 +2, rect.y+3*rect.height/4 -2));
	Point2D.Double p4 = transformation.toView2D(
		new Point2D.Double(rect.x+3*rect.width/4 -2, rect.y+3*rect.height/4 -2));
	g2D.draw(new Line2D.Double(p1.x,p1.y,p4.x,p4.y));
	g2D.draw(new Line2D.Double(p2.x,p2.y,p3.x,p3.y));
	} else if (ElementTypes.isSyncConnector(this.getKompositum())) {
	// Sync: the diamond is filled with the border colour, then a white diamond inset 3 model units
	// is filled on top, leaving a thick frame. The saved paint is restored before the inverted V
	// is drawn, so the V uses the border colour again.
	Paint old = g2D.getPaint();
	Shape outerPoly = getShape(transformation);
	g2D.setPaint(makeTransparent(
	        profile.getElementBorderColor(Color.gray,
	            this.kompositum), alphacomposite));
	g2D.fill(outerPoly);
	GeneralPath gp = new GeneralPath();

	Point2D.Double pm1 = transformation.toView2D(
		new Point2D.Double(rect.x+3, rect.y+rect.height/2));
	Point2D.Double pm2 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/2, rect.y+3));
	Point2D.Double pm3 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width-3, rect.y+rect.height/2));
	Point2D.Double pm4 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/2, rect.y+rect.height-3));

	gp.moveTo((float)pm1.x,(float)pm1.y);
	gp.lineTo((float)pm2.x,(float)pm2.y);
	gp.lineTo((float)pm3.x,(float)pm3.y);
	gp.lineTo((float)pm4.x,(float)pm4.y);
	gp.closePath();

	g2D.setPaint(profile.getElementPaint(
	        Color.WHITE, transformation,
	            this.kompositum));
	g2D.fill(gp);
	g2D.setPaint(old);

	Point2D.Double p1 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/4, rect.y+rect.height/2));
	Point2D.Double p2 = transformation.toView2D(
		new Point2D.Double(rect.x+rect.width/2, rect.y+rect.height/4));
	Point2D.Double p3 = transformation.toView2D(
		new Point2D.Double(rect.x+3*rect.width/4, rect.y+rect.height/2));
	g2D.draw(new Line2D.Double(p1.x,p1.y,p2.x,p2.y));
	g2D.draw(new Line2D.Double(p2.x,p2.y,p3.x,p3.y));
	} else if (ElementTypes.isOptionalConnector(this.getKompositum())) {
	// Optional: an ellipse half the size of the bounds, with its top-left at the quarter point, so
	// it is centred in the diamond. Width and height are converted with toView for the current
	// zoom.
	Point2D.Double p1 = transformation.toView2D(new Point2D.Double(rect.x+rect.width/4, rect.y+rect.height/4));
	double ww = transformation.toView(rect.width/2);
	double hh = transformation.toView(rect.height/2);
	g2D.draw(new Ellipse2D.Double(p1.x,p1.y,ww,hh));
        }
	// The selection outline is drawn last, so it lies on top of the symbol.
	drawResizeKnobs(transformation,  g2D,  profile);
}

/**
 * Sets the standard stroke, fills the diamond with the given colour, and outlines it in the
 * profile's border colour, both with alpha applied. color must be a Color, because it is cast.
 */
private void drawBasicTransparent(Transformation transformation, 
	Graphics2D g2D, IProfile profile, Paint color,  int alphacomposite) {
	
	g2D.setStroke(getStandardStroke(transformation, profile));
	
	g2D.setPaint(makeTransparent((Color)color, alphacomposite));
	
	Shape shape = getShape(transformation);
	// Tagged graphics receive the element together with the shape, so exported output can tie the
	// diamond to it.
	if (g2D instanceof ITaggedGraphics2D) {
	    ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
	    tagged.fill(shape, this.kompositum);
	} else {
	    g2D.fill(shape);
	}
	
	Color p = BORDER_COLOR;
	// The profile may replace the default border colour. Alpha is applied after that choice.
	p = profile.getElementBorderColor(p, this.kompositum);
	p = makeTransparent((Color) p, alphacomposite);
	g2D.setPaint(p);
	
	
	g2D.draw(shape);
}

public void drawOuterMouseholeTransparent(Transformation transformation,
	Graphics2D g2D, IProfile profile, int alphacomposite) {
	// Same drawing as drawTransparent, but with a light grey fill.
	drawBasicTransparent(transformation, g2D, profile, Color.lightGray, alphacomposite);
	drawFillingTransparent(transformation, g2D, profile, alphacomposite);
}

    /**
     * Outlines the diamond in the selection colour, but only when the element is selected. The
     * width is the profile thickness (default 2.5) times the zoom. The previous stroke and colour
     * are restored afterwards.
     */
    public void drawResizeKnobs(Transformation transformation, Graphics2D g2D, IProfile profile) {
	if (getKompositum().getModel().isInSelection(getKompositum())) {
	    
	    Stroke formerStroke = g2D.getStroke();
	    Color formerColor = g2D.getColor();
	    
	    float strokeWidth = (float)(profile.getSelectionThickness(2.5F, getKompositum())
		    * transformation.getZoom());
	    
	    g2D.setStroke(new BasicStroke(strokeWidth));
	    g2D.setColor(profile.getSelectionColor(Color.black,
		    getKompositum()));
	    
	    g2D.draw(this.getShape(transformation));
	    
	    g2D.setStroke(formerStroke);
	    g2D.setColor(formerColor);
	}
    }
    

}
