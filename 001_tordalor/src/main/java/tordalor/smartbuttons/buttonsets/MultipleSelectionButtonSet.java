package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

/**
 * This class provides the buttons for several selected elements: delete, duplicate, scale, the
 * context menu and ending or starting a selection sequence.
 */
public class MultipleSelectionButtonSet extends ButtonSet {
	private static MultipleSelectionButtonSet instance;

	private MultipleSelectionButtonSet() {
		// The buttons read the current tracker while being built, which is why getInstance makes a
		// new set each time.
		initButtonSet();
	}

    /**
     * This method creates a new instance of this class and returns it.
     * @return the new instance
     */
	public static MultipleSelectionButtonSet getInstance() {
		// Rebuilt on every call, so the selection button follows the current tracker.
		instance = new MultipleSelectionButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		buttonsBottom.add( new DeleteButton( this ) );
		buttonsBottom.add( new DuplicateSmartButton( this ) );
		buttonsBottom.add( new ScaleDragButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );

		// In smart selection mode the user is offered ending it, otherwise starting it.
		final Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		// Only select and semantic trackers have the smartSelection flag; with any other tracker
		// neither selection sequence button is added.
		boolean smartSelection = ( tr instanceof SelectTracker && ( ( SelectTracker )tr ).smartSelection )
				|| ( tr instanceof SemanticTracker && ( ( SemanticTracker )tr ).smartSelection );
		if( smartSelection ) {
			buttonsTop.add( new ClearSelectionButton( this ) );
		} else if( tr instanceof SelectTracker || tr instanceof SemanticTracker ) {
			buttonsTop.add( new CreateSelectionSequenceButton( this ) );
		}
		// Added in every case, after the selection sequence button if there is one.
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );
	}
}
