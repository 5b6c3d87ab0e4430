/*
 * Builds the button set shown when nothing is selected: a top row for creating elements and
 * relations plus selection controls, and a bottom row for undo, redo, paste, pan, zoom, context
 * menu, brainstorming and a tool toggle. Both rows depend on the controller's current tracker,
 * which is read while the buttons are built. getInstance makes a new set each time, and
 * ButtonSet.activate clears and rebuilds the rows through initButtonSet before placing them in
 * insertion order.
 */
package tordalor.smartbuttons.buttonsets;

import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.TextSelectionTracker;
import seeme.canvas.event.Tracker;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttons.ActivateContextMenuButton;
import tordalor.smartbuttons.buttons.ClearSelectionButton;
import tordalor.smartbuttons.buttons.CreateBasicElementButton;
import tordalor.smartbuttons.buttons.CreateBrainstormingButton;
import tordalor.smartbuttons.buttons.CreateConnectorButton;
import tordalor.smartbuttons.buttons.CreateRelationButton;
import tordalor.smartbuttons.buttons.CreateSelectionSequenceButton;
import tordalor.smartbuttons.buttons.PanDragButton;
import tordalor.smartbuttons.buttons.PasteSmartButton;
import tordalor.smartbuttons.buttons.SelectionToolButton;
import tordalor.smartbuttons.buttons.SwitchButtonSetButton;
import tordalor.smartbuttons.buttons.TextSelectionButton;
import tordalor.smartbuttons.buttons.UndoRedoButton;
import tordalor.smartbuttons.buttons.ZoomSmartButton;

/**
 * This Class provides the buttons that are displayed
 * when no elements are selected.
 * 
 */
public class NoSelectionButtonSet extends ButtonSet {
	private static NoSelectionButtonSet instance;
	
	private NoSelectionButtonSet() {
		initButtonSet();
	}
	
    /**
     * This method creates a new instance of this class and returns it.
     * @return the new instance
     */
	public static NoSelectionButtonSet getInstance() {
		// Every call builds a new set and overwrites the stored reference, so no instance is
		// reused.
		instance = new NoSelectionButtonSet();
		return instance;
	}
	
	/**
	 * Initializes the buttons that belong to this ButtonSet.
	 */
	public void initButtonSet() {
		// One button class covers three element kinds, told apart only by the type string set
		// before each is added; the order ROLE, ACTIVITY, ENTITY fixes their left-to-right order
		// in the top row.
		CreateBasicElementButton cbecb = new CreateBasicElementButton( this );
		cbecb.setType("ROLE");
		buttonsTop.add( cbecb );	
		
		cbecb = new CreateBasicElementButton( this );
		cbecb.setType("ACTIVITY");
		buttonsTop.add( cbecb );		
		
		cbecb = new CreateBasicElementButton( this );
		cbecb.setType("ENTITY");
		buttonsTop.add( cbecb );
		
		CreateRelationButton crcb = new CreateRelationButton( this );
		buttonsTop.add( crcb );
		
		CreateConnectorButton ccb = new CreateConnectorButton( this );
		buttonsTop.add( ccb );
		
		final Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		// For each matching tracker type, exactly one of clear-selection or
		// create-selection-sequence is added, chosen by its smartSelection flag. With neither
		// tracker type, the top row has six buttons and is 6*35-5 = 175 pixels wide.
		if( tr instanceof SelectTracker ) {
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
		
		SwitchButtonSetButton sbsb = new SwitchButtonSetButton( this );
		buttonsTop.add( sbsb );

		UndoRedoButton urb = new UndoRedoButton( this );
		// The same class supplies both undo-row buttons; setRedo(false) here and setRedo(true) on
		// the next instance are the only difference between them.
		urb.setRedo( false );
		buttonsBottom.add( urb );
		
		urb = new UndoRedoButton( this );
		urb.setRedo( true );
		buttonsBottom.add( urb );
		
		PasteSmartButton psb = new PasteSmartButton( this );
		buttonsBottom.add( psb );
		
		PanDragButton pdb = new PanDragButton( this );
		buttonsBottom.add( pdb );
		
		ZoomSmartButton zsb = new ZoomSmartButton( this );
		buttonsBottom.add( zsb );
		
		ActivateContextMenuButton acmb = new ActivateContextMenuButton( this );
		buttonsBottom.add( acmb );
		
		CreateBrainstormingButton cbb = new CreateBrainstormingButton( this );
		buttonsBottom.add( cbb );	
		
		// Exactly one of these two is added, so the bottom row always has eight buttons. Under a
		// TextSelectionTracker the selection-tool button is offered; otherwise the text-selection
		// button is offered.
		if( !( SeeMeContextFactory.getContext().getController().getCurrentTracker() instanceof TextSelectionTracker ) ) {
			TextSelectionButton tsb = new TextSelectionButton( this );
			buttonsBottom.add( tsb );
		} else {
			SelectionToolButton stb = new SelectionToolButton( this );
			buttonsBottom.add( stb );
		}  
	}
}
