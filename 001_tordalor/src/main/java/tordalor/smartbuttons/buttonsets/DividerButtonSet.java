package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;

/**
 * This class provides the buttons shown when a divider is hit while nothing is selected: the context menu and the no-selection buttons.
 */
public class DividerButtonSet extends ButtonSet {
	private static DividerButtonSet instance;

	private DividerButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static DividerButtonSet getInstance() {
		if( instance == null )
			instance = new DividerButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// Nothing is selected on a divider, so there is no delete or editing button; only the way
		// back and the context menu.
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );
	}
}
