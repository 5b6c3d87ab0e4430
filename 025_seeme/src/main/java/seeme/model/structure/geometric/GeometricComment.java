/*
 * Draws a comment element as a speech balloon: a rounded rectangle around the element's bounds,
 * joined to a triangular nose that points at the container's nose tip. drawTransparent exits early
 * when comment drawing is turned off, unless the element is a preview container. Otherwise it runs
 * calculateWidth, then fills and outlines the balloon, draws the text, and finally draws the
 * selection outline. Hit testing goes through getShape2, which adds a circle around the tip so the
 * tip is easier to click. calculateNoseTip picks the tip from the parent element. During
 * deserialization a patch is queued that can replace this geometry with a GeometricPreview.
 */
package seeme.model.structure.geometric;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.geo.Bollard;
import seeme.commons.io.export.ITaggedGraphics2D;
import seeme.commons.io.serialization.IPatch;
import seeme.commons.io.serialization.PatchCollector;
import seeme.commons.profile.IProfile;
import seeme.commons.swing.SwingTools;
import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;

@SuppressWarnings("deprecation")
public class GeometricComment extends GeometricText {
    
    private static final long serialVersionUID = 2973403449787914991L;
    
    private static final Logger LOGGER = Logger
            .getLogger(GeometricComment.class);
    
    /**
     * calculateNoseTip uses this as the x offset from a divider's left edge. With divider bounds
     * at (300, 40), the tip lands at (320, 40).
     */
    public static final int NOSETIP_SELECT_THRESHOLD = 20;

    /**
     * Model-unit padding added to the left and the right of the rounded rectangle, also used as
     * its corner arc width. With bounds 80 wide, the balloon body is 112 wide.
     */
    public static final double BALLOON = 16.0;

    @Deprecated
    private Color colText;
    
    @Deprecated
    private Color box;
    
    @Deprecated
    private final int HEIGHT = 10;
    
    @Deprecated
    private final int WIDTH = 15;

    @Deprecated
    private Vector<?> stringList;
    
    @Deprecated
    private int posx;
    
    @Deprecated
    private int posy;
    
    @Deprecated
    private int imagewidth;
    
    @Deprecated
    private int imageheight;
    
    public GeometricComment(Element aKompositum) {
        super(aKompositum);
        LOGGER.debug("created.");
    }
    
    /**
     * Fills the balloon with the container's background colour, passed through the profile's
     * element paint with alpha applied. It then outlines the balloon in a border colour derived
     * from that background. The stroke is set first so the outline uses the standard width for the
     * current zoom.
     */
    protected void drawBalloon(Transformation transformation,
	    Graphics2D g2D, IProfile profile, int alphaComposite) {
	
	TextContainer tc = ((TextContainer) getKompositum());
	g2D.setStroke(getStandardStroke(transformation, profile));
	Color k = tc.getBackgroundColor();
	g2D.setPaint(profile.getElementPaint(makeTransparent(k,
		alphaComposite), transformation, this.kompositum));
	
	Shape s = this.getShape(transformation);
	// Tagged graphics receive the element together with the shape, so exported output can tie the
	// filled area to this element.
	if (g2D instanceof ITaggedGraphics2D) {
	    ITaggedGraphics2D tagged = (ITaggedGraphics2D) g2D;
	    tagged.fill(s, this.kompositum);
	} else {
	    g2D.fill(s);
	}
	
	// The border is the background darkened by 90, with alpha applied. The profile may replace it,
	// for example to highlight the element.
	Color rand = makeTransparent(SwingTools.darker(k, 90), alphaComposite);
	rand = profile.getElementBorderColor(rand, this.kompositum);
	g2D.setPaint(rand);
	g2D.draw(s);
    }


    public void drawTransparent(Transformation transformation,
	    java.awt.Graphics2D g2D, IProfile profile,
	    int alphacomposite) {
	// Preview containers are always drawn. Other comments obey the global drawing setting.
	if (!ElementTypes.isPreviewContainer(getKompositum())) {
	    if (!ModelContextFactory.getContext().getModelSettings().isDrawingComments()) {
		return;
	    }
	}
	
	TextContainer tc = (TextContainer) getKompositum();
	
	calculateWidth(transformation, g2D, profile, tc, false);
	drawBalloon(transformation, g2D, profile, alphacomposite);
	// The text paint is set after drawBalloon, because drawBalloon leaves the border colour as the
	// current paint.
	g2D.setPaint(profile
	    .getTextColor(makeTransparent(tc.getTextColor(),
		alphacomposite),
		(TextContainer) this.kompositum));
	drawMultilineText(transformation, g2D, profile, tc, false);
	
	drawResizeKnobs(transformation, g2D, profile);
    }
    
    /**
     * Draws the balloon outline in the selection colour, but only when the element is selected.
     * The width is the profile's selection thickness (default 2.5) multiplied by the zoom. Stroke
     * and colour are restored afterwards so later drawing is unaffected.
     */
    public void drawResizeKnobs(Transformation transformation,
	    Graphics2D g2D, IProfile profile) {
	if (getKompositum().getModel().isInSelection(getKompositum())) {
	    Stroke formerStroke = g2D.getStroke();
	    Color formerColor = g2D.getColor();
	    
	    float strokeWidth = (float) (profile.getSelectionThickness(
		    2.5F, getKompositum()) * transformation
		    .getZoom());
	    g2D.setStroke(new BasicStroke(strokeWidth));
	    g2D.setColor(profile.getSelectionColor(Color.black,
		    getKompositum()));
	    
	    g2D.draw(this.getShape(transformation));
	    
	    g2D.setStroke(formerStroke);
	    g2D.setColor(formerColor);
	}
    }

    /**
     * Builds the balloon in model coordinates, then maps it into view coordinates. Example: bounds
     * (100, 50, 80, 40) give a body from x 84 to 196 and y 50 to 90. The arc height equals the
     * full height, so the ends are fully rounded. The nose runs from (108, 66) to the tip and back
     * to (132, 66).
     */
    public GeneralPath getShape(Transformation transformation) {
        CommentContainer cc = (CommentContainer) getKompositum();
        Rectangle2D.Double rect = getKompositum().getBounds();
        // A name tag adds 10 units above the text area, so the balloon grows upward to hold it.
        if (cc.isHasNameTag()) {
            rect.y -= 10.0;
            rect.height += 10.0;
        }
        double abstand = BALLOON;
        RoundRectangle2D.Double rec = new RoundRectangle2D.Double(rect.getX()
                - abstand, rect.getY(), rect.getWidth() + (2 * abstand), rect
                .getHeight(), abstand, rect.getHeight());
        GeneralPath poly = new GeneralPath();
        poly.moveTo((float) (rect.getX() + (rect.getWidth() * .1)),
                (float) (rect.getY() + (rect.getHeight() * .4)));
        poly.lineTo((float) cc.getNoseTip().getX(), (float) cc.getNoseTip()
                .getY());
        poly.lineTo((float) (rect.getX() + (rect.getWidth() * .4)),
                (float) (rect.getY() + (rect.getHeight() * .4)));
        poly.closePath();
        // Taking the union as an Area merges the triangle into the body, so the drawn outline has
        // no line across the base of the nose.
        Area a = new Area(rec);
        a.add(new Area(poly));
        return transformation.toView(new GeneralPath(a));
    }  

   /**
    * Like getShape, but also includes a circle around the nose tip so that
    * the tip is easier to hit.
    */
   public GeneralPath getShape2(Transformation transformation) {
       
        CommentContainer cc = (CommentContainer) getKompositum();
        Rectangle2D.Double rect = getKompositum().getBounds();
        if (cc.isHasNameTag()) {
            rect.y -= 10.0;
            rect.height += 10.0;
        }
        double abstand = BALLOON;
        RoundRectangle2D.Double rec = new RoundRectangle2D.Double(rect.getX()
                - abstand, rect.getY(), rect.getWidth() + (2 * abstand), rect
                .getHeight(), abstand, rect.getHeight());
        
        GeneralPath poly = new GeneralPath();
        
        
        poly.moveTo((float) (rect.getX() + (rect.getWidth() * .1)),
		        		 			(float) (rect.getY() + (rect.getHeight() * .4)));
        poly.lineTo((float) cc.getNoseTip().getX(), (float) cc.getNoseTip().getY());
        poly.lineTo((float) (rect.getX() + (rect.getWidth() * .4)),
		        		 			(float) (rect.getY() + (rect.getHeight() * .4)));
        poly.closePath();
        
        // The circle has a diameter of 20 model units and is centred on the tip. It grows and
        // shrinks with the zoom once it is transformed.
        Shape shape=new Ellipse2D.Double(
        		cc.getNoseTip().getX()-10,
        		 cc.getNoseTip().getY()-10,
        		 20,20);
       
         Area a2 = new Area(new GeneralPath(shape));
        
        Area a = new Area(rec);
        a.add(new Area(poly));
     
         a.add(a2);
        return transformation.toView(new GeneralPath(a));
    }  
    
    /**
     * The identity transformation means punkt must be in model coordinates. The tip circle counts
     * as a hit.
     */
    @Override
    public boolean contains(Point2D punkt) {
	return getShape2(Transformation.IDENTITY).contains(punkt);
    }
    
    /**
     * Status 1 fills the balloon and status 2 outlines it with the feedback stroke. Any other
     * status draws nothing. setPaintMode ends the XOR drawing.
     */
    protected void drawFeedback(Transformation transformation,
	    Graphics2D g) {
	switch (this.feedbackStatus) {
	case 1:
	    g.setColor(HIGHLIGHT_COLOR);
	    g.setComposite(AlphaComposite.getInstance(
		    AlphaComposite.SRC_OVER, 0.8F));
	    g.setXORMode(XOR_MODE_COLOR);
	    g.fill(this.getShape(transformation));
	    g.setPaintMode();
	    
	    break;
	case 2:
	    g.setColor(HIGHLIGHT_COLOR);
	    g.setStroke(getFeedbackStroke(transformation));
	    g.setComposite(AlphaComposite.getInstance(
		    AlphaComposite.SRC_OVER, 0.8F));
	    g.setXORMode(XOR_MODE_COLOR);
	    g.draw(this.getShape(transformation));
	    g.setPaintMode();
	    break;
	}
    }
    
 
    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // The default fields must be read before the patch is queued, because the patch depends on
        // the restored element.
        ois.defaultReadObject();
        // Plain comments on preview containers get a preview geometry once loading is done.
        class UsePreviewContainerGeometric implements IPatch {
            public UsePreviewContainerGeometric() {
                super();
            }
            
            public void patch() throws IOException, ClassNotFoundException {
                Element e = GeometricComment.this.getKompositum();
                // Comparing the exact class limits the swap to plain GeometricComment instances,
                // so subclasses keep their own geometry.
                if (GeometricComment.this.getClass() == GeometricComment.class) {
                    if (ElementTypes.isPreviewContainer(e)) {
                        e.setGeometricComponent(new GeometricPreview(e));
                    }
                }
            }
        }
        PatchCollector.add(new UsePreviewContainerGeometric());
    }
    
    /**
     * Chooses where the nose points, using (x, y) as the reference. If the parent is a relation,
     * the tip is the relation's bollard for that point. If the parent is any other element that is
     * not a canvas connector, the tip is the parent's anchor point at the angle toward (x, y).
     * Under a canvas connector, the tip is (x, y) itself when there is no divider. Otherwise it is
     * the divider's top-left corner shifted right by NOSETIP_SELECT_THRESHOLD.
     */
    public  Point2D.Double calculateNoseTip(double x, double y){
	    Point2D.Double refPoint = new Point2D.Double(x, y);
        
        Point2D.Double noseTip;
        if (!kompositum.getParent().isCanvasConnector()) {
            Element parent = kompositum.getParent();
            if (ElementTypes.isRelation(parent)) {
                Bollard b = ((Relation) parent).getRelationBollard(refPoint);
                noseTip = new Point2D.Double(b.x, b.y);
            } else {
                AnchorPoint2D ap =
                    parent
                        .getAnchorPoint(parent.getAnchorAngle(refPoint));
                noseTip = new Point2D.Double(ap.getX(), ap.getY());
            }
        } else {
            CommentContainer fcc = (CommentContainer) kompositum;
            if (fcc.getDivider() == null) {
                noseTip = new Point2D.Double(x, y);
            } else {
                noseTip = new Point2D.Double(fcc.getDivider().getBounds()
                    .getX()
                    + NOSETIP_SELECT_THRESHOLD, fcc.getDivider().getBounds()
                    .getY());
            }
        }
        
	    return noseTip;
	
    }
    
}
