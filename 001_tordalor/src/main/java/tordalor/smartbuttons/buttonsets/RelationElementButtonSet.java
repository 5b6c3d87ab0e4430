/*
 * Builds the button set for a selected relation: a bottom row of text, comment, scale, delete and
 * context-menu buttons, and a top row set by the current tracker that ends with the no-selection
 * switch. One instance is cached, and its constructor fills the rows once. Each ButtonSet.activate
 * call empties and refills them via initButtonSet, so tracker changes still show up in the cached
 * set.
 */
package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ActivateTextSetButton;
import tordalor.smartbuttons.buttons.AddCommentButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

/**
 * This class provides the buttons for basic Relation element 
 * manipulation such as deleting or scaling a relation, etc.
 * 
 */
public class RelationElementButtonSet extends ButtonSet{
	private static RelationElementButtonSet instance;
	
	private RelationElementButtonSet() {
		initButtonSet();
	}
	
    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance 
     */	
	public static RelationElementButtonSet getInstance() {
		// The instance is created lazily without locking; later calls return the same object,
		// whose rows reflect its most recent construction or activation.
		if( instance == null )
			instance = new RelationElementButtonSet();
		return instance;
	}
	
	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// With five bottom buttons, activate makes the row 5*35-5 = 170 pixels wide and starts it
		// 85 pixels left of the click x, clamped to 20 pixels inside the visible area.
		EditTextContainerButton enb = new EditTextContainerButton( this, 1 );
		buttonsBottom.add( enb );
		
		AddCommentButton accb = new AddCommentButton( this );
		buttonsBottom.add( accb );
		
		ScaleDragButton sdb = new ScaleDragButton( this );
		buttonsBottom.add( sdb );
		
		DeleteButton dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );
		
		ActivateContextMenuButton acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );
		
		final Tracker tr = SeeMeContextFactory.getContext().getController().
				getCurrentTracker();
		if( tr instanceof SelectTracker ) {
			ActivateTextSetButton atsb = new ActivateTextSetButton( this );
			buttonsTop.add( atsb );

			final SelectTracker str = ( SelectTracker )tr;
			if( str.smartSelection ) {
				ClearSelectionButton csb = new ClearSelectionButton( this );
				buttonsTop.add( csb );
			} else {
				CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton( this );
				buttonsTop.add( cssb );
			}
		}
		
		if( tr instanceof SemanticTracker ) {
			final SemanticTracker str = ( SemanticTracker )tr;
			if( str.smartSelection ) {
				ClearSelectionButton csb = new ClearSelectionButton( this );
				buttonsTop.add( csb );
			} else {
				CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton( this );
				buttonsTop.add( cssb );
			}
		}
			
		// Added after the tracker-dependent buttons, so it is the rightmost top button.
		ActivateNoSelectionSetButton anscb = new ActivateNoSelectionSetButton( this );
		buttonsTop.add( anscb );
	}
}
