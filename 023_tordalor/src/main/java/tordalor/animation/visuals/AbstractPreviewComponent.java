/*
 * Base class for translucent preview drawings on a canvas layer. Subclasses implement
 * paint(Graphics2D, Transformation). updateAlpha, updateDim and updateZoom only store values, and
 * the next paint reads them. The shared drawMultilineText draws a text container one line at a
 * time. It places the text at this component's x/y plus the container's offset from its element,
 * using the container's font scaled by the profile and the zoom. It sets the composite to the one
 * given, or to SRC_OVER with the current alpha. It restores the font and color afterwards but not
 * the composite.
 */
package tordalor.animation.visuals;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.commons.profile.IProfile;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

public abstract class AbstractPreviewComponent extends LayerComponent {

	private static final long serialVersionUID = -3977814842464910048L;
	
	/**
	 * Opacity passed to AlphaComposite as a float, so it must lie in 0..1 or
	 * AlphaComposite.getInstance throws IllegalArgumentException.
	 */
	protected double alpha;
	/**
	 * Stored by updateZoom and never read here; CenterViewPreviewComponent builds its own
	 * transformation from it.
	 */
	protected double newZoom;
	
	public AbstractPreviewComponent(double alpha) {
		this.alpha = alpha;	
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public boolean isPermeable() {
		return true;
	}
	
	/**
	 * A null composite makes the longer overload fall back to SRC_OVER with the current alpha.
	 */
	protected void drawMultilineText(Element element, Transformation transformation, Graphics2D g2D, IProfile profile, TextContainer tc, boolean underlined ) {
		drawMultilineText(element, transformation, g2D, profile, tc, underlined, null);
	}
	
	protected void drawMultilineText(Element element, Transformation transformation, Graphics2D g2D, IProfile profile, TextContainer tc, boolean underlined, Composite comp) {
		String fontName = tc.getFontName();
		int fontStyle = tc.getFontStyle();
		String text = tc.getVisibleText();
		float pitch = tc.getPitch();
		double fs = tc.getFontSize();
		
		fs = profile.getTextSize(fs, transformation, tc);
		// The profile may first adjust the size for this transformation, and the int cast then
		// truncates: 12 at zoom 1.5 gives 18, while 12 at zoom 0.7 gives 8.
		int size = (int)(fs * transformation.getZoom());
		// The composite chosen here is left on g2D after return, so each caller saves and restores
		// its own.
		if(comp == null)
			g2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)alpha));
		else
			g2D.setComposite(comp);
			
		Font font = new Font(fontName, fontStyle, size);
		// Font and color are saved so they can be restored at the end; the composite is not saved.
		Font tmp = g2D.getFont();
	    Color tmpc = g2D.getColor();
	    
	    g2D.setFont(font);
	    g2D.setColor(tc.getTextColor());
	    // Metrics are taken once for the whole text with an identity, non-antialiased render
	    // context, so every line shares the same height and descent.
	    LineMetrics lm = font.getLineMetrics(text, new FontRenderContext(null, false, false));
	    
	    // text container offset relative to the element
	    double distx = tc.getX()-element.getX();
	    double disty = tc.getY()-element.getY();
	    
	    // The position goes through toView; the container's width and height are scaled by the
	    // zoom.
	    Rectangle2D.Double rect = new Rectangle2D.Double(transformation.toView(this.x + distx), transformation.toView(this.y + disty), tc.getWidth() * transformation.getZoom(), tc.getHeight() * transformation.getZoom());
	    
	    // i is the baseline distance from the rect top. With height 20, descent 4 and pitch 1.5,
	    // lines land at top+16, top+46 and top+76.
	    double i = lm.getHeight(); 	 
	    // String.split drops trailing empty strings, so trailing newlines add no lines, while an
	    // empty text still gives one empty line.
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
					// Rect width 100 and line width 40 shift x by 30; right alignment (next case)
					// would shift it by 60.
					x = x + (rectwidth/2d)-(j/2d);
					break;
	        case 2:
					x = x + (rectwidth-j);
					break;
	        default:
	        		break;
	      }
	      
	      // Coordinates are truncated to ints, and subtracting the descent lifts the baseline so
	      // descenders stay inside the line slot.
	      g2D.drawString(tok, (int)x, (int)(y-offset));
	      
	      i += (lm.getHeight()*pitch);
	    }
			    
	    g2D.setColor(tmpc);
	    g2D.setFont(tmp);
	}
	 
	
	public abstract void paint(Graphics2D g, Transformation trans);
	
	public void updateAlpha(double alpha) {
		this.alpha = alpha;
	}
	
	/**
	 * Parameters come in height-then-width order; nothing repaints until the next paint.
	 */
	public void updateDim(double height, double width) {
		this.height = height;
		this.width = width;
	}
	
	public void updateZoom(double zoom) {
		newZoom = zoom;
	}
}
