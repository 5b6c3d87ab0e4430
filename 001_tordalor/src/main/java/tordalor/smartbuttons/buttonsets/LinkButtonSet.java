package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;

/**
 * This class provides the buttons for a link text container: follow the link, delete and the context menu.
 */
public class LinkButtonSet extends ButtonSet {
	private static LinkButtonSet instance;

	private LinkButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static LinkButtonSet getInstance() {
		// Built once and reused, as the buttons do not depend on the editor state.
		if( instance == null )
			instance = new LinkButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// On a link the edit button follows the link.
		buttonsBottom.add( new EditTextContainerButton( this, 1 ) );
		buttonsBottom.add( new DeleteButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );

		// No type buttons, unlike the connector and relation sets: the top row holds only the way
		// to the no-selection buttons.
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );
	}
}
