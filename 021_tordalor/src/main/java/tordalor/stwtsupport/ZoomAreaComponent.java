/*
 * Draws a double black frame and translucent edge bands around a stored zoom rectangle, converting
 * its bounds to view pixels through the main view's transformation. Hit tests split that rectangle
 * into a band bWidth wide along each edge and the interior inside it. A mouse release on the band,
 * outside edit mode, consumes the event.
 */
package tordalor.stwtsupport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import plugins.STWTSupport;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * A class to make the zoomed area of the STWT visible.
 * 
 */

public class ZoomAreaComponent extends LayerComponent {

	public void paint(final Graphics2D g, final Transformation trans) {
		// The stored bounds are in model coordinates and go through the main view's
		// transformation; the trans argument is not used.
		final int x = (int) SeeMeContextFactory.getContext().getMainView().getTransformation().toView(this.x);
		final int y = (int) SeeMeContextFactory.getContext().getMainView().getTransformation().toView(this.y);
		final int width = (int) SeeMeContextFactory.getContext().getMainView().getTransformation().toView(this.width);
		final int height = (int) SeeMeContextFactory.getContext().getMainView().getTransformation().toView(this.height);
				
		g.setColor(Color.black);
		g.drawRect(x, y, width, height);
		g.drawRect(x+1, y+1, width-2, height-2);
		g.drawRect(x + bWidth, y + bWidth, width - (bWidth*2), height - (bWidth*2));
		g.setColor(new Color(0, 0, 0,  20));
		// Four bands, each 15 pixels deep, overlap at the corners, so corners come out darker.
		g.fillRect(x, y, width, 15);
		g.fillRect(x, y, 15, height);
        g.fillRect(x, y + height - 15, width, 15);
        g.fillRect(x + width - 15, y, 15, height);
	}

	public boolean isPermeable(){ return true; }
	
	int bWidth = 15;
	
	@Override
	public void mouseReleased(final IDocMouseEvent e) {
		if(isBorderHit(e) && !STWTSupport.getInstance().isEditMode()){
			new Rectangle2D.Double(x, y, width, height);
			e.consume();
		}
	}
	
	public boolean isHit(final IDocMouseEvent e){
		if (contains(e.getPoint())) return true;
		return false;
	}
	
	public boolean isBorderHit(final IDocMouseEvent e){
		// A border hit lies inside the bounds but outside the inset rectangle.
		if (isHit(e) && !isInnerHit(e)) {
			System.out.println("border"); 
			return true;
		}
		return false;
	}
	
	public boolean isInnerHit(final IDocMouseEvent e){
		// The rectangle is inset by bWidth on every side: x 0 and width 100 leave an inner span
		// from 15 to 85.
		final Rectangle2D comp = new Rectangle2D.Double(x + bWidth, y + bWidth, width - (bWidth*2), height - (bWidth*2));
		if (comp.contains(e.getPoint())) return true;
		return false;
	}
}
