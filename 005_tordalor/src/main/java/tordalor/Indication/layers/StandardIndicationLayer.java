package tordalor.Indication.layers;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

/**
 * Provides functionality to show the mouse over indication for all 
 * Elements.
 * 
 * Contains additional code for comments, whose indication is always
 * renewed.
 */
public class StandardIndicationLayer extends IndicationLayer {

  public StandardIndicationLayer(IndicationLayerManager manager) {
    super(manager);
  }

  @Override
  public void mouseMoved(IDocMouseEvent e) {
    if (!this.isVisible()) {
      return;
    }
    super.mouseMoved(e);
    boolean isBorderHit = false;
    element = null;
    // First allowed element in list order is indicated.
    if(!elements.isEmpty()) {
    	for(Element elem : elements) {
    		if(filter.isHighlightingAllowed(elem)) {
    			element = elem;
    			if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY())))
    		    isBorderHit = true;
    			break;
    		}
    	}
    }
    
    /* 
     * Layer component (mouse over border indication) management
     */

    if (mouseOver != null && (element != mouseOver || 
        ElementTypes.isComment(mouseOver))) {
      // A comment's indication is renewed even if the mouse pointer
      // stays over the same comment.

      /*
       * The mouse pointer is create to a new position. Delete the old border
       * (that is already created).
       */
      removeLayerComponent(mouseOverComponent);
      mouseOverComponent = null;
      mouseOver = null;
      // Repaints the whole model, not just repaintArea, because a comment's new component may
      // differ in size.
      model.repaint();
    }

    if (element != null
        && (element != mouseOver || ElementTypes.isComment(mouseOver))) {

      /*
       * The mouse pointer moves over another element. Create the border to
       * show, which element the mouse pointer moves over.
       */
      mouseOver = element;
      mouseOverComponent = getComponentToElement(element, e);
      
      if (!mouseOver.isDeleted()) {
        addLayerComponent(mouseOverComponent);
        // repaintArea is updated but the repaints here cover the whole model.
        repaintArea = SeeMeContextFactory.getContext().getMainView()
            .getTransformation().toDocument(mouseOverComponent.getBounds2D())
            .getBounds();
        model.repaint();
      }
    }

    /*
     * Repaint if the component needs its edge painted
     */
    if (mouseOverComponent != null) {
      // Only repaints when the component reports that its edge state changed.
      if (mouseOverComponent.needToPaintEdge(isBorderHit)) {
        model.repaint();
      }
    }
  }
}
