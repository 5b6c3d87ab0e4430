package tordalor.smartbuttons.buttonsets;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.AddCommentButton;
import tordalor.smartbuttons.buttons.ChangeRelationTypeButton;
import tordalor.smartbuttons.buttons.CreateEntityOnRelationButton;
import tordalor.smartbuttons.buttons.CreateRelationModifierButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.InsertWaypointButton;
import tordalor.smartbuttons.buttons.ReverseRelationButton;

/**
 * This class provides the buttons for a selected relation (with or without its way points): its types, reversing, way points, modifiers, entities on it, comments, deletion and the context menu.
 */
public class RelationButtonSet extends ButtonSet {
	private static RelationButtonSet instance;

	private RelationButtonSet() {
		initButtonSet();
	}

    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance
     */
	public static RelationButtonSet getInstance() {
		// Built once and reused; unlike the multiple selection set, its buttons do not depend on
		// the current tracker.
		if( instance == null )
			instance = new RelationButtonSet();
		return instance;
	}

	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The relation type codes: standard, meta, double, no arrow, aggregation, inheritance.
		for( int type : new int[] { 23, 24, 25, 28, 26, 27 } ) {
			buttonsTop.add( new ChangeRelationTypeButton( this, type ) );
		}
		// Added after the six type buttons, so the way back ends the top row.
		buttonsTop.add( new ActivateNoSelectionSetButton( this ) );

		// The bottom row holds seven buttons, delete first and the context menu last.
		buttonsBottom.add( new DeleteButton( this ) );
		buttonsBottom.add( new ReverseRelationButton( this ) );
		buttonsBottom.add( new InsertWaypointButton( this ) );
		buttonsBottom.add( new CreateRelationModifierButton( this ) );
		buttonsBottom.add( new CreateEntityOnRelationButton( this ) );
		buttonsBottom.add( new AddCommentButton( this ) );
		buttonsBottom.add( new ActivateContextMenuButton( this ) );
	}
}
