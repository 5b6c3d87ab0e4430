package tordalor.smartbuttons.presmode;

import tordalor.smartbuttons.buttons.SwitchButtonSetButton;
import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * The buttons of the presentation mode: one {@link GestureSmartButton} per gesture code, and a
 * button that switches back to the editing buttons.
 */
public class GestureButtonSet extends ButtonSet {
	/** Snapshots, hiding and showing, comment and context menu. */
	private static final String[] TOP_GESTURES = { "<", ">", "^", "V", "K", "M" };
	/** Zoom, pan, pen, undo, redo and the end of the present mode. */
	private static final String[] BOTTOM_GESTURES = { "Z", "O", "P", "S", "a", "r", "E" };

	private static GestureButtonSet instance;

	private GestureButtonSet() {
		initButtonSet();
	}

	/**
	 * @return the instance of this class
	 */
	public static GestureButtonSet getInstance() {
		if( instance == null )
			instance = new GestureButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The top row gets six buttons; the bottom row gets seven gestures and then the switch,
		// eight in all.
		for( String gesture : TOP_GESTURES ) {
			buttonsTop.add( new GestureSmartButton( this, gesture ) );
		}
		for( String gesture : BOTTOM_GESTURES ) {
			buttonsBottom.add( new GestureSmartButton( this, gesture ) );
		}
		// Added last, after the gestures, so it ends the bottom row; it leads back to the
		// no-selection buttons.
		buttonsBottom.add( new SwitchButtonSetButton( this ) );
	}
}
