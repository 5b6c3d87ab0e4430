/*
 * Builds the button set for a selected text container: a bottom row with edit, delete and
 * context-menu buttons, and a top row that may offer a parent-set button and selection controls
 * and always ends with the no-selection switch. One instance is cached, and activate rebuilds its
 * rows via initButtonSet each time it is shown. The tracker branches form one else-if chain, so
 * when neither selection tracker is current, a selection-tool button joins the bottom row instead.
 */
package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.commons.model.IElement;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ActivateNoSelectionSetButton;
import tordalor.smartbuttons.buttons.ActivateParentSetButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.DeleteButton;
import tordalor.smartbuttons.buttons.EditTextContainerButton;
import tordalor.smartbuttons.buttons.SelectionToolButton;

/**
 * This class displays the buttons for e.g. a TextContainer.
 * 
 */
public class TextContainerButtonSet extends ButtonSet {
	private static TextContainerButtonSet instance;
	
	private TextContainerButtonSet() {
		initButtonSet();
	}
	
    /**
     * This method returns the singleton instance of this class.
     * @return the singleton instance 
     */	
	public static TextContainerButtonSet getInstance() {
		if( instance == null )
			instance = new TextContainerButtonSet();
		return instance;
	}
	
	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		EditTextContainerButton encb = new EditTextContainerButton( this, 1 );
		buttonsBottom.add( encb );
		
		DeleteButton dcb = new DeleteButton( this );
		buttonsBottom.add( dcb );
		
		// The size check comes first, so get(0) is reached only when exactly one element is
		// selected. The parent-set button then appears only if that element is neither a comment
		// nor free text, and since it is added first it is the leftmost top button.
		if( SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements().size() == 1 &&
			!ElementTypes.isComment( (IElement) SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements().get( 0 ) ) &&
			!ElementTypes.isFreeText( (IElement) SeeMeContextFactory.getContext().getController().getModel().getAllSelectedElements().get( 0 ) )) {
			ActivateParentSetButton apcb = new ActivateParentSetButton( this );
			buttonsTop.add( apcb );
		}
		
		ActivateContextMenuButton acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );
	
		final Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		if( tr instanceof SelectTracker ) {
			final SelectTracker str = ( SelectTracker )tr;
			if( str.smartSelection ) {
				ClearSelectionButton csb = new ClearSelectionButton( this );
				buttonsTop.add( csb );
			} else {
				CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton( this );
				buttonsTop.add( cssb );
			}
		} else if( tr instanceof SemanticTracker ) {
			final SemanticTracker str = ( SemanticTracker )tr;
			if( str.smartSelection ) {
				ClearSelectionButton csb = new ClearSelectionButton( this );
				buttonsTop.add( csb );
			} else {
				CreateSelectionSequenceButton cssb = new CreateSelectionSequenceButton( this );
				buttonsTop.add( cssb );
			}
		} else {
			// In this branch the bottom row has four buttons and is 4*35-5 = 135 pixels wide, and
			// the top row may hold only the no-selection button.
			SelectionToolButton stb = new SelectionToolButton( this );
			buttonsBottom.add( stb );
		}
		
		ActivateNoSelectionSetButton anscb = new ActivateNoSelectionSetButton( this );
		buttonsTop.add( anscb );
	}
}
