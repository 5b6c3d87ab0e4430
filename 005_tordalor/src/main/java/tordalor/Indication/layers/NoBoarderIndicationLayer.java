package tordalor.Indication.layers;

import java.awt.Cursor;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

/**
 * Indication layer used by the {@link seeme.canvas.event.CopyFormatTracker}.
 * Besides marking the element under the mouse pointer it changes the canvas
 * cursor.
 */
public class NoBoarderIndicationLayer extends IndicationLayer {

  public NoBoarderIndicationLayer(IndicationLayerManager manager) {
    super(manager);
  }

  @Override
  public void mouseMoved(IDocMouseEvent e) {
    if (!this.isVisible()) {
      return;
    }
    super.mouseMoved(e);
    // Never set true here, so needToPaintEdge is always asked for the non-border case.
    boolean isBorderHit = false;
    // Reset on every move so that no allowed element under the pointer clears the indication.
    element = null;

    if(!elements.isEmpty()) {
    	// Takes the first element the filter allows; list order decides which of overlapping
    	// elements wins.
    	for(Element elem : elements) {
    		if(filter.isHighlightingAllowed(elem)) {
    			element = elem;
    			break;
    		}
    	}
    }

    if (element != null) {
      // Cursor 25 is passed as is to the controller while an allowed element is under the pointer.
      SeeMeContextFactory.getContext().getController()
          .setCanvasCursor(25);
    } else {
      SeeMeContextFactory.getContext().getController()
          .setCanvasCursor(Cursor.DEFAULT_CURSOR);
    }

    if (mouseOver != null && element != mouseOver) {
      /*
       * The mouse pointer is create to a new position. Delete the old border
       * (that is already created).
       */
      removeLayerComponent(mouseOverComponent);
      mouseOverComponent = null;
      mouseOver = null;
      model.repaint(repaintArea);
    }

    if (element != null && element != mouseOver) {
      /*
       * The mouse pointer moves over another element. Create the border to
       * show, which element the mouse pointer moves over.
       */
      mouseOverComponent = getComponentToElement(element, e);
      mouseOver = element;
      // A deleted element still becomes mouseOver, so it is not re-added on the next move, but its
      // component is not added.
      if(!mouseOver.isDeleted()){
        addLayerComponent(mouseOverComponent);
        repaintArea = SeeMeContextFactory.getContext().getMainView()
          .getTransformation().toDocument(mouseOverComponent.getBounds2D())
          .getBounds();
        model.repaint(repaintArea);
      }
    }

    if (mouseOverComponent != null) {
      if (mouseOverComponent.needToPaintEdge(isBorderHit)) {
        model.repaint(repaintArea);
      }
    }

    // Consumed so the event is not handled further after this layer marks the element.
    e.consume();
  }
}
