/*
 * Builds a preview of an element being shown. The element is placed centered horizontally on its
 * parent and vertically centered on the parent's bottom edge. paint draws the parent and the given
 * siblings opaque at their own positions. It then draws, at the current alpha, the element's
 * shape, its children shifted along with the preview, and its name. drawText mirrors the base
 * multiline drawing but places each name where paintElement put its element. It draws in the
 * current color, which paintElement has just set to black, and leaves the composite and color
 * untouched.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.system.SeeMeContextFactory;

/**
 * Show animation preview component LEGACY.
 */
public class ShowPreviewComponent extends AbstractPreviewComponent {

	private static final long serialVersionUID = 522476127954257298L;
	private static final Logger LOGGER = Logger.getLogger(ShowPreviewComponent.class);
	//context
	private Element element;
	/**
	 * Captured at construction; paint redraws it opaque under the preview.
	 */
	private Element parent = null;
	private TextContainer textContainer;
	private GeneralPath generalPath;
	private Color color;
	private Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
	/**
	 * Both lists are stored as given and stay null when the element was null; paint iterates both.
	 */
	private List<Element> childList = null;
	private List<Element> siblingList = null;

	//ctor
	public ShowPreviewComponent(Element element, double alpha, List<Element> childList, List<Element> siblingList) {
		super(alpha);
		
		if(element!=null) {
			this.element = element;
			parent = element.getParent();
			
			width  = element.getWidth();
			height = element.getHeight();
			
			// For a parent at x 100 with width 200 and an element of width 60, x becomes
			// 100+100-30 = 170. For a parent at y 50 with height 80 and an element of height 40, y
			// becomes 50+80-20 = 110.
			x = element.getParent().getX()+ element.getParent().getWidth()/2 - element.getWidth()/2;
			y = element.getParent().getY() + element.getParent().getHeight() - element.getHeight()/2;
			
			// Same-type parent selects the second background color; no NAME specification below
			// overrides it with black.
			if(element.getType().equalsIgnoreCase(element.getParent().getType()))
				color = element.getBgColor2();
			else
				color = element.getBgColor1();
			
			Specifing name = element.getSpecification("NAME");
			if(name!=null)
				textContainer = name.getDisplay();
			else
				color = Color.black;
			this.childList = childList;
			this.siblingList = siblingList;
		}
	}
	
	@Override
	public void paint(Graphics2D g, Transformation trans) {
		
		Composite original = g.getComposite();
		// Parent and siblings are drawn fully opaque, so only the element and its children fade.
		Composite fullAlpha = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f);
		g.setComposite(fullAlpha);
				
		//paint parent
		paintElement(parent, false, g, trans);
		
		/*
		 * 1.  show element's siblings
		 */
		for(Element sibling: siblingList) 
			paintElement(sibling, false, g, trans);
		
		// calculate animiation element
		Rectangle2D.Double rectangle = new Rectangle2D.Double(x, y, width, height); 
		// The element's shape uses the main-view transformation captured at construction, not the
		// one passed to paint.
		generalPath = element.getShape(transformation, rectangle);
		
		/*
		 * 2.  show element with fild color and line
		 */
		AlphaComposite ac1 = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha);
		// The alpha applies to everything drawn after this line: the element, its children and its
		// name.
		g.setComposite(ac1);	

		g.setColor(color);
		g.fill(generalPath);
		
		g.setColor(Color.black);
		g.draw(generalPath);
		
		/*
		 * 3.  show element's children
		 */
		for(Element child: childList)
			paintElement(child, true, g, trans);
		
		/*
		 * 4. show element text container (name)
		 */
		if(textContainer!=null && !textContainer.getText().equalsIgnoreCase(""))
			drawMultilineText(element, transformation, g, 
					SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), textContainer, false);
		
		//end
		g.setComposite(original);
	}

	//helpers
	private void paintElement(Element e, boolean isChild, Graphics2D g, Transformation trans) {

		// Basic elements and mouseholes are painted, segment lines and text containers are
		// skipped, and any other type is only logged.
		if(ElementTypes.isBasicElement(e) || ElementTypes.isMousehole(e)) {
			Rectangle2D.Double rectangle = null;
				
				// A child is shifted by its offset from its own parent, so a child 10,15 from the
				// element lands at (x+10, y+15) and moves with the preview.
				if (isChild){
					Element parent = e.getParent();
					
					double xPos = x + (e.getX() - parent.getX()); 
					double yPos = y + (e.getY() - parent.getY());

					rectangle = new Rectangle2D.Double(xPos, yPos, e.getWidth(), e.getHeight());
				}
				
				else
					rectangle = new Rectangle2D.Double(e.getX(), e.getY(), e.getWidth(), e.getHeight()); 
				
				// The shape uses the paint transformation, while the name below is drawn with the
				// main-view transformation.
				GeneralPath gp = e.getShape(trans, rectangle);
				Color c = null;
				if(e.getType().equalsIgnoreCase(e.getParent().getType()))
					c = e.getBgColor2();
				else
					c = e.getBgColor1();
				
				g.setColor(c);
				g.fill(gp);
				
				g.setColor(Color.black);
				g.draw(gp);
			
				TextContainer tc = null;
				Specifing s = e.getSpecification("NAME");
				if(s!=null)
					tc = s.getDisplay();
				
				if(tc!=null && !tc.getText().equalsIgnoreCase(""))
					drawText(e, transformation, g, 
							SeeMeContextFactory.getContext().getProfileManager().getViewProfile(), tc, false);
			} 
			else if(ElementTypes.isSegmentLine(e)) {
				// segment lines are not painted
			}
			else if(ElementTypes.isTextContainer(e)){
				// text containers are not painted
			}
				
			else {
				LOGGER.info("paintElement() -> else " + e.toString() + " " + e.getType());
			}	
		}

	
	/**
	 * Draws the container's lines with the same sizing, spacing and alignment as drawMultilineText
	 * but without touching the composite or color.
	 */
	private void drawText(Element element, Transformation transformation, Graphics2D g2D, IProfile profile, TextContainer tc, boolean underlined ) {
		
		String fontName = tc.getFontName();
		int fontStyle = tc.getFontStyle();
		String text = tc.getVisibleText();
		float pitch = tc.getPitch();
		double fs = tc.getFontSize();
		
		fs = profile.getTextSize(fs, transformation, tc);
		// The profile adjusts the size first, then the zoom scales it and the int cast truncates.
		int size = (int)(fs * transformation.getZoom());
		
		Font font = new Font(fontName, fontStyle, size);
		Font tmp = g2D.getFont();
	    
	    g2D.setFont(font);
	    LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
	    
	    // text container offset relative to the given element, placed where that element is painted
	    double distx = tc.getX()-element.getX();
	    double disty = tc.getY()-element.getY();
	    // Membership in childList decides placement, using equals and a linear search on each
	    // call.
	    boolean isChild = childList != null && childList.contains(element);
	    // For children, the base is the preview position plus the offset from the child's parent,
	    // matching where paintElement drew the shape.
	    double baseX = isChild ? this.x + (element.getX() - element.getParent().getX()) : element.getX();
	    double baseY = isChild ? this.y + (element.getY() - element.getParent().getY()) : element.getY();
	    
	    Rectangle2D.Double rect = new Rectangle2D.Double(transformation.toView(baseX + distx), transformation.toView(baseY + disty), tc.getWidth() * transformation.getZoom(), tc.getHeight() * transformation.getZoom());
	    
	    // The first baseline is one line height below the rect top, and the descent is subtracted
	    // when drawing.
	    double i = lm.getHeight(); 	 
	    String[] lines = text.split("\n"); 	    

	    double offset = lm.getDescent();

	    int alignment = tc.getFontAlignment();
	    
	    for( int line=0; line<lines.length; line++ ) 
	    {
	      String tok = lines[line];
	      		
	      double x = rect.getX();
	      double y = rect.getY()+i;

	      double j = font.getStringBounds(tok, new FontRenderContext(null, false, false)).getWidth();
	      
	      double rectwidth = rect.getWidth(); 
	      
	      // 1 = center, 2 = right, otherwise left
	      switch(alignment)
	      {
	        case 1:
					x = x + (rectwidth/2d)-(j/2d);
					break;
	        case 2:
					x = x + (rectwidth-j);
					break;
	        default:
	        		break;
	      }
	      
	      // Coordinates are truncated to ints.
	      g2D.drawString(tok, (int)x, (int)(y-offset));
	      
	      // pitch scales the line spacing; with pitch 1.0, lines sit exactly one line height
	      // apart.
	      i += (lm.getHeight()*pitch);
	    }
		
		// Only the font is restored.
		g2D.setFont(tmp);
	}
}
