package tordalor.smartbuttons.buttonsets;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.SmartButtonsLayer;
import tordalor.smartbuttons.buttons.BasicSmartButton;

/**
 * This class represents a set of buttons in one button layer. Those 
 * buttons fulfill a common function, e.g. deletion of a certain object
 * or operations for the creation of an object. 
 *
 */
public abstract class ButtonSet {
	/**
	 * Time in ms to automatically deactivate a buttonset.
	 */
	public static final long DEACTIVATION_DELAY = 4000;
    
    /**
     * This is a vector that holds a number of buttons in the
     * top part of the button layer, so these buttons will be 
     * rendered above the element / log dot.
     */
	protected Vector<BasicSmartButton> buttonsTop = 
        new Vector<BasicSmartButton>();
    
    /**
     * This is a vector that holds a number of buttons in the
     * bottom part of the button layer, so these buttons will be
     * rendered below the corresponding element / log dot.
     */
	protected Vector<BasicSmartButton> buttonsBottom = 
        new Vector<BasicSmartButton>();
	
	/**
	 * Set by activate() and setMouseEvent(); getSelectedElements() reads the model through it and
	 * fails while it is null.
	 */
	public IDocMouseEvent event;
	protected boolean singleButtonSetOnly = true;
    /**
     * Shared by all subclasses; activate() sets it to the set most recently shown.
     */
    protected static ButtonSet currentButtonSet;
	
	private static SmartButtonsLayer smartButtonLayer;
	private Timer timer;
	private Rectangle clipRect;
	
	/**
	 * This class is a task for automatic deactivation of a ButtonSet 
	 */
	private class DeactivateContextTask extends TimerTask {
		private ButtonSet context;
		
		public DeactivateContextTask( ButtonSet context ) {
			this.context = context;
		}
		
		@Override
		public void run() {
			context.deactivate();
			// Runs on the timer thread, not the UI thread.
			timer = null;
		}
	}
	
	/**
	 * Creates the layer once and registers it with the layer manager on first use; later calls
	 * reuse it.
	 */
	public static SmartButtonsLayer getSmartButtonLayer() {
		if( smartButtonLayer == null ) { 
			smartButtonLayer = new SmartButtonsLayer();
			smartButtonLayer.setName( "SmartButtons" );
			SeeMeContextFactory.getContext().getLayerManager().
				addLayer( smartButtonLayer );
		}
		return smartButtonLayer;
	}
	
	public static ButtonSet getCurrentButtonSet() {
		return currentButtonSet;
	}
	
	public void setMouseEvent( final IDocMouseEvent event ) {
		this.event = event;
	}
	
	/**
	 * This method provides a list of all selected elements on the canvas.
	 * @return list of selected elements
	 */
	public List<Element> getSelectedElements() {
		return event.getModel().getAllSelectedElements();
	}
	
	public abstract void initButtonSet();
    
    /**
     * This method initializes the buttons, determines their position
     * and renders them around an element or a log dot.
     * @param event the event that has triggered the ButtonSet
     */
	public void activate( final IDocMouseEvent event ) {
		// When only one set may be visible, the previous set is hidden before this one is built.
		if( singleButtonSetOnly && currentButtonSet != null ) {
            currentButtonSet.deactivate();
		}
		// Buttons are removed and cleaned up before initButtonSet() adds new ones; otherwise a
		// second activation would duplicate every button.
		deleteCurrentButtons();
		initButtonSet();
		currentButtonSet = this;
		this.event = event;
		// Each button takes a 35 px slot and the last one drops its 5 px gap, e.g. 4 buttons give
		// 4*35-5 = 135 px.
		int buttonslength = buttonsTop.size()*35 - 5;
		int bottomOffset = 0;
		final Rectangle visibleRect = 
			event.getCanvas().getVisibleRect();
		// The top row is centred on the mouse x and placed 60 px above the pointer.
		Point topLeftTop = new Point( event.getMouseEvent().getX() - buttonslength/2, 
				event.getMouseEvent().getY() - 60 );
		// If the row starts left of the view, it is moved so it starts 20 px inside the left edge.
		if( topLeftTop.x < visibleRect.x )
			topLeftTop.x += visibleRect.x - topLeftTop.x + 20;
		if( topLeftTop.x + buttonslength > visibleRect.x + visibleRect.width )
			topLeftTop.x = visibleRect.x + visibleRect.width - buttonslength - 20;
		// If there is no room above, the top row moves 30 px below the pointer and pushes the
		// bottom row down another 35 px.
		if( topLeftTop.y < visibleRect.y ) {
			topLeftTop.y = event.getMouseEvent().getY() + 30;
			bottomOffset = 35;
		}
		
		// The bottom row width is computed like the top row, e.g. 8 buttons give 275 px.
		buttonslength = buttonsBottom.size()*35 - 5;
		Point topLeftBottom = new Point( event.getMouseEvent().getX() - buttonslength/2, 
				event.getMouseEvent().getY() + 30 + bottomOffset );
		if( topLeftBottom.x < visibleRect.x )
			topLeftBottom.x += visibleRect.x - topLeftBottom.x + 20;		
		if( topLeftBottom.x + buttonslength > visibleRect.x + visibleRect.width )
			topLeftBottom.x = visibleRect.x + visibleRect.width - buttonslength - 20;
		// If the bottom row would pass the lower edge, it moves 30 px above the pointer and the
		// top row is raised 5 px.
		if( topLeftBottom.y + 30 > visibleRect.y + visibleRect.height ) {
			topLeftBottom.y = event.getMouseEvent().getY() - 30;
			topLeftTop.y -= 5;
		}
		
		for( final BasicSmartButton btn : buttonsTop ) {
			btn.y = topLeftTop.y;
			// indexOf() finds the first equal element, so each button object must appear only once
			// in its row.
			btn.x = topLeftTop.x + buttonsTop.indexOf(btn)*35;
			getSmartButtonLayer().addLayerComponent( btn );
		}
		for( final BasicSmartButton btn : buttonsBottom ) {
			btn.y = topLeftBottom.y;
			btn.x = topLeftBottom.x + buttonsBottom.indexOf(btn)*35;
	
			getSmartButtonLayer().addLayerComponent( btn );
		}
		// Any pending auto-deactivation from an earlier activation is cancelled so only one timer
		// runs.
		if( timer != null ) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// Each activation schedules one deactivation after DEACTIVATION_DELAY (4000 ms) on a
		// separate timer thread.
		timer.schedule( new DeactivateContextTask(this), DEACTIVATION_DELAY );
		// Repaint area covering both rows, 35 px per button of the longer row.
		clipRect = new Rectangle( Math.min( topLeftTop.x, topLeftBottom.x ), topLeftTop.y, 
				35*Math.max( buttonsBottom.size(), buttonsTop.size() ), topLeftBottom.y + 30 );
		event.getCanvas().repaint( clipRect );
	}
	
	/**
	 * Empty here; subclasses that need to hide buttons must override it.
	 */
	public void deactivate() {}
	
	/**
	 * This method deactivates the current buttonset.
	 */
	public static void deactivateCurrentButtonSet() {		
        // Does nothing while no set has been activated.
        if( currentButtonSet != null )
		    currentButtonSet.deactivate();
	}
	
	/**
	 * This method removes the current buttons from the canvas.
	 */
	public void deleteCurrentButtons() {
		for( final BasicSmartButton btn : buttonsTop ) {
			getSmartButtonLayer().removeLayerComponent( btn );
			btn.cleanup();
		}	
			
		for( final BasicSmartButton btn : buttonsBottom ) {
			getSmartButtonLayer().removeLayerComponent( btn );	
			btn.cleanup();
		}
		// Both rows are empty after this, until initButtonSet() runs again.
		buttonsTop.clear();
		buttonsBottom.clear();
	}
	
	/**
	 * Calling this when no timer is pending does nothing.
	 */
	public void cancelDeactivationTimer() {
		if( timer != null ) {
			timer.cancel();
			timer = null;
		}
	}
}
