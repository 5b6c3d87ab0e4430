/*
 * Builds the button set shown for a selected basic element: a bottom row of editing buttons (text,
 * comment, modifier, scale, delete, duplicate, brainstorming, context menu) and a top row whose
 * content depends on the controller's current tracker. The constructor fills both rows.
 * ButtonSet.activate then clears and refills them through initButtonSet before laying them out, so
 * each row's insertion order becomes its left-to-right position in 35-pixel steps.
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
import tordalor.smartbuttons.buttons.CreateBrainstormingButton;
import tordalor.smartbuttons.buttons.CreateElementModifierButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.DuplicateSmartButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.ScaleDragButton;

/**
 * This class provides the buttons for basic element 
 * manipulation such as deleting or duplicating an element, etc.
 * 
 */
public class BasicElementButtonSet extends ButtonSet {
	private static BasicElementButtonSet instance;
	
	private BasicElementButtonSet() {
		initButtonSet();
	}
	
    /**
     * This method creates a new instance of this class and returns it.
     * @return the new instance 
     */	
	public static BasicElementButtonSet getInstance() {
		// A new set is built on every call and replaces the stored one, so each caller gets
		// buttons created for the tracker state at that moment.
		instance = new BasicElementButtonSet();
		return instance;
	}
	
	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// The bottom row always has eight buttons, so activate makes it 8*35-5 = 275 pixels wide
		// and centres it on the click, with its left edge 137 pixels left of the mouse x.
		EditTextContainerButton encb = new EditTextContainerButton( this, 1 );
		buttonsBottom.add( encb );	
		
		AddCommentButton accb = new AddCommentButton( this );
		buttonsBottom.add( accb );
		
		CreateElementModifierButton cemb = new CreateElementModifierButton( this );
		buttonsBottom.add( cemb );

		ScaleDragButton sdb = new ScaleDragButton( this );
		buttonsBottom.add( sdb );
		
		DeleteButton dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );
		
		DuplicateSmartButton dsb = new DuplicateSmartButton( this );
		buttonsBottom.add( dsb );
		
		CreateBrainstormingButton cbb = new CreateBrainstormingButton( this );
		buttonsBottom.add( cbb );	
		
		ActivateContextMenuButton acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );
		
		final Tracker tr = SeeMeContextFactory.getContext().getController().
				getCurrentTracker();
		// With a SelectTracker, the top row gets the text-set button plus either clear-selection
		// (when smartSelection is on) or create-selection-sequence; a SemanticTracker below gets
		// only that second choice.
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

		// This is added last in every case, so it is the rightmost top button; when it is alone,
		// the top row is 1*35-5 = 30 pixels wide.
		ActivateNoSelectionSetButton anscb = new ActivateNoSelectionSetButton( this );
		buttonsTop.add( anscb );
	}
}
