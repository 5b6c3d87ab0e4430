package tordalor.stwtsupport;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.layer.CanvasLayer;
import seeme.canvas.layer.LayerComponent;
import seeme.system.SeeMeContextFactory;

/**
 * Canvas layer for present mode that forwards mouse events to the button bar after the base layer
 * handles them.
 */
public class PresentLayer extends CanvasLayer<LayerComponent> {

	ChangeLayerButton changeLayerButton;
    /**
     * The last constructed layer replaces the static instance, so getIntance returns the newest
     * one.
     */
    private static PresentLayer instance;

	public PresentLayer(ChangeLayerButton changeLayerButton){
		this.changeLayerButton = changeLayerButton;
        instance = this;
	}

    public static PresentLayer getIntance() {
        return instance;
    }
	
   @Override
    public void mouseReleased(IDocMouseEvent e) {
        super.mouseReleased(e); // must come first to initialize the events
        
        // forward the event to the buttons
        changeLayerButton.mouseReleased(e);


        // not consumed by a button
        if(! e.isConsumed())
        {
        	// lock the tracker center again
        	SeeMeContextFactory.getContext().getController().setCurrentTrackerLocked(true);
        }

    }
	    @Override
	    public void mouseMoved(IDocMouseEvent e) {
	        super.mouseMoved(e); // must come first to initialize the events
	        
	        changeLayerButton.mouseMoved(e);
	    }

	    public void mousePressed(IDocMouseEvent e) {
	        // The press is first passed to the base layer as a move event, not as a press, before
	        // it reaches the buttons.
	        super.mouseMoved(e); // must come first to initialize the events
	        
	        changeLayerButton.mousePressed(e);
	    }


	    @Override
	    public void mouseDragged(IDocMouseEvent e) {
	        super.mouseDragged(e); // must come first to initialize the events

	        changeLayerButton.mouseDragged(e);
	    }

	    @Override
	    public void mouseClicked(IDocMouseEvent e) {
	        super.mouseClicked(e); // must come first to initialize the events

	        // mouse-click
	        changeLayerButton.mouseClicked(e);
	    }
	    @Override
	    public void addLayerComponentBefore(LayerComponent component, LayerComponent relative) {
	    	super.addLayerComponentBefore(component, relative);
	    }
}
