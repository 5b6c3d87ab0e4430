package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.IDocMouseEvent;

/**
 * This class serves as a fake buttonset, every implemented method is 
 * a dummy-implementation.
 * 
 */
public class FakeButtonSet extends ButtonSet {
	
	/**
	 * Only stores the event; no buttons are created until initButtonSet(), which adds none.
	 */
	public FakeButtonSet( final IDocMouseEvent mouseEvent ) {
		this.event = mouseEvent;
	}
	
	/**
	 * Adds no buttons, so activating this set shows empty rows.
	 */
	public void initButtonSet() {}
}
