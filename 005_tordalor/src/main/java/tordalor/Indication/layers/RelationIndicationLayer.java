package tordalor.Indication.layers;

import java.awt.geom.Point2D;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.StandardRelationTracker;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.RelationTrackerFilter;

/**
 * This class manages the indication for the {@link StandardRelationTracker}.
 * The {@link RelationTrackerFilter} is told which relation is currently being
 * created, so it can decide which element under the mouse pointer may be
 * marked.
 */
public class RelationIndicationLayer extends IndicationLayer {

  public RelationIndicationLayer(IndicationLayerManager manager) {
    super(manager);
  }

  /**
   * Drag repeats the mouseMoved logic, so indication follows the pointer while a relation is
   * drawn.
   */
  public void mouseDragged(IDocMouseEvent e) {
    if (!this.isVisible()) {
      return;
    }
    // Calls mouseMoved, not mouseDragged, of the superclass so elements under the pointer are
    // collected as on a move.
    super.mouseMoved(e);
    
    Relation thisRelation = null;
    boolean inProgress = false;
    boolean isBorderHit = false;

    // Cast holds only while this layer is active, which happens only for StandardRelationTracker.
    StandardRelationTracker stdRelTracker = 
      (StandardRelationTracker) manager.getCurrentTracker();
    thisRelation = stdRelTracker.getRelation();

    if (thisRelation != null) {
      inProgress = true;
    }

    element = null;
    
    ((RelationTrackerFilter) filter).setInProgress(inProgress);
    ((RelationTrackerFilter) filter).setRelation(thisRelation);

    if(!elements.isEmpty()) {
    	for(Element elem : elements) {
    		if(filter.isHighlightingAllowed(elem)){
    			element = elem;
    			// Border hit is only tested for the chosen element, not for elements skipped by
    			// the filter.
    			if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY()))) {
   		        isBorderHit = true;
   		      }
    			break;
    		}
    	}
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

    if (element != null && element != mouseOver){
      /*
       * The mouse pointer moves over another element. Create the border to
       * show, which element the mouse pointer moves over.
       */
    	mouseOverComponent = getComponentToElement(element, e);
    	mouseOver = element;
      if(!mouseOver.isDeleted()){
        addLayerComponent(mouseOverComponent);
        repaintArea = SeeMeContextFactory.getContext().getMainView()
          .getTransformation()
          .toDocument(mouseOverComponent.getBounds2D())
          .getBounds();
        model.repaint(repaintArea);
      }
    }

    if (mouseOverComponent != null) {
    	// Unlike the other layers the result is ignored and the area is repainted on every event.
    	mouseOverComponent.needToPaintEdge(isBorderHit);
      model.repaint(repaintArea);
    }

    /*
     * If a new relation starts over a component, the component area have to
     * repaint. This is no automatically repaint.
     */
    if (thisRelation != null && inProgress) {
      // Reads the tracker from the controller again, not via the manager; both should be the same
      // tracker.
      boolean isRepaint = ((StandardRelationTracker) SeeMeContextFactory
          .getContext().getController().getCurrentTracker())
          .isCurrentlyCreatingRelation();
      if (!isRepaint) {
        inProgress = false;
        thisRelation = null;
      }
    }
    // The relation bounds are repainted because drawing an unfinished relation is not repainted
    // automatically.
    if (thisRelation != null) {
      model.repaint(thisRelation.getBounds().getBounds());
    }
  }
  
  @Override
  public void mouseMoved(IDocMouseEvent e) {
    if (!this.isVisible()) {
      return;
    }
    super.mouseMoved(e);
    
    Relation thisRelation = null;
    boolean inProgress = false;
    boolean isBorderHit = false;

    StandardRelationTracker stdRelTracker = 
      (StandardRelationTracker) manager.getCurrentTracker();
    thisRelation = stdRelTracker.getRelation();

    if (thisRelation != null) {
      inProgress = true;
    }

    element = null;
    
    ((RelationTrackerFilter) filter).setInProgress(inProgress);
    ((RelationTrackerFilter) filter).setRelation(thisRelation);

    // First element the filter allows wins; later overlapping elements are ignored.
    if(!elements.isEmpty()) {
    	for(Element elem : elements) {
    		if(filter.isHighlightingAllowed(elem)){
    			element = elem;
    			if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY()))) {
   		        isBorderHit = true;
   		      }
    			break;
    		}
    	}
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

    if (element != null && element != mouseOver){
      /*
       * The mouse pointer moves over another element. Create the border to
       * show, which element the mouse pointer moves over.
       */
    	mouseOverComponent = getComponentToElement(element, e);
    	mouseOver = element;
      if(!mouseOver.isDeleted()){
        addLayerComponent(mouseOverComponent);
        repaintArea = SeeMeContextFactory.getContext().getMainView()
          .getTransformation()
          .toDocument(mouseOverComponent.getBounds2D())
          .getBounds();
        model.repaint(repaintArea);
      }
    }

    if (mouseOverComponent != null) {
    	mouseOverComponent.needToPaintEdge(isBorderHit);
      model.repaint(repaintArea);
    }

    /*
     * If a new relation starts over a component, the component area have to
     * repaint. This is no automatically repaint.
     */
    if (thisRelation != null && inProgress) {
      boolean isRepaint = ((StandardRelationTracker) SeeMeContextFactory
          .getContext().getController().getCurrentTracker())
          .isCurrentlyCreatingRelation();
      if (!isRepaint) {
        inProgress = false;
        thisRelation = null;
      }
    }
    if (thisRelation != null) {
      // Repainted only while the tracker still reports a relation being created.
      model.repaint(thisRelation.getBounds().getBounds());
    }
  }
}
