package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

/**
 * This class provides the buttons for a selected scribble: delete, duplicate, scale and the context menu.
 */
public class ScribbleButtonSet extends ButtonSet {
	private static ScribbleButtonSet instance;

	private ScribbleButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static ScribbleButtonSet getInstance() {
		if( instance == null )
			instance = new ScribbleButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The same bottom row as the multiple selection set, but fixed, so the set is built once
		// and has no selection sequence button.
		buttonsBottom.add( new DeleteButton( this ) );
		buttonsBottom.add( new DuplicateSmartButton( this ) );
		buttonsBottom.add( new ScaleDragButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );

		// The top row holds only the way to the no-selection buttons.
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );
	}
}
