package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.ReverseRelationButton;

/**
 * This class provides the buttons for a selected way point: delete it, reverse its relation and the context menu.
 */
public class WayPointButtonSet extends ButtonSet {
	private static WayPointButtonSet instance;

	private WayPointButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static WayPointButtonSet getInstance() {
		// Built once and reused; the buttons do not depend on editor state.
		if( instance == null )
			instance = new WayPointButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// No duplicate or scale button, unlike the scribble set; delete comes first in the bottom
		// row.
		buttonsBottom.add( new DeleteButton( this ) );
		// A selected way point stands for its relation.
		buttonsBottom.add( new ReverseRelationButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );

		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );
	}
}
