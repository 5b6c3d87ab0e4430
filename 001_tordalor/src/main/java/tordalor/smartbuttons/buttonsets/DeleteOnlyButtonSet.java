package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.DeleteButton;

/**
 * This class provides only the delete button, e.g. for a mousehole or a segment line.
 */
public class DeleteOnlyButtonSet extends ButtonSet {
	private static DeleteOnlyButtonSet instance;

	private DeleteOnlyButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static DeleteOnlyButtonSet getInstance() {
		if( instance == null )
			instance = new DeleteOnlyButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The top row stays empty, so this set offers no way to the no-selection buttons.
		buttonsBottom.add( new DeleteButton( this ) );
	}
}
