/*
 * Single smart button, captioned "Sel" with the Select.gif icon, that asks the controller to make
 * "action.Select" the current action and then calls deactivate(); getButton creates one shared
 * instance on its first call and returns that same object on every later call.
 */
package tordalor.smartbuttons.buttons.singlebuttons;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.ui.SeeMeResourceGrabber;
import seeme.system.SeeMeContextFactory;

/**
 * This class implements the single smartbutton that switches
 * the canvas to the selection tool.
 * 
 *
 */
public class SelectionToolSingleButton extends BasicSingleButton {
	private static final long serialVersionUID = 1L;
	private static SelectionToolSingleButton instance;
	
	public SelectionToolSingleButton() {
		setCaption( "Sel" );
		setImage( SeeMeResourceGrabber.getAnyIcon( "Select.gif" ).
				getImage() );
	}
	
	public static SelectionToolSingleButton getButton() {
		if( instance == null ) {
			instance = new SelectionToolSingleButton();
		}
		return instance;
	}
	
	@Override
	public void performOperation( final IDocMouseEvent e ) {
		SeeMeContextFactory.
		getContext().
		getSeeMeFrame();
		// The action key is passed together with the flag true, and deactivate() is called only
		// after this request has been made.
		SeeMeContextFactory.
		getContext().
		getSeeMeController().
		currentAction( "action.Select", true );
		deactivate();
	}
	
	public boolean isPermeable() {
		return false;
	}

}
