package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ChangeConnectorTypeButton;
import tordalor.smartbuttons.buttons.DeleteButton;

/**
 * This class provides the buttons for a selected connector: its six types, delete and the context menu.
 */
public class ConnectorButtonSet extends ButtonSet {
	private static ConnectorButtonSet instance;

	private ConnectorButtonSet() {
		// The buttons are built once, as the single instance is kept for later calls.
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static ConnectorButtonSet getInstance() {
		if( instance == null )
			instance = new ConnectorButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The connector type codes: OR, empty, AND, XOR, optional, synchronous.
		for( int type : new int[] { 19, 33, 18, 20, 21, 22 } ) {
			// One button per code, in the order of the array; the way back ends the top row.
			buttonsTop.add( new ChangeConnectorTypeButton( this, type ) );
		}
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );

		buttonsBottom.add( new DeleteButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );
	}
}
