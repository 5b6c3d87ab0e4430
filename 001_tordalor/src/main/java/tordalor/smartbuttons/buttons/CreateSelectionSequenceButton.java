/*
 * Smart button that starts smart multi-selection. It sets smartSelection on the current tracker if
 * that is a SelectTracker or SemanticTracker and closes the set in either case. It then reports
 * MULTISELECT to its result listener.
 */
package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.SelectTracker;
import seeme.canvas.event.SemanticTracker;
import seeme.canvas.event.Tracker;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class CreateSelectionSequenceButton extends BasicSmartButton {
	

	public CreateSelectionSequenceButton(ButtonSet context) {
		super(context);
		setCaption("CSS");
		setImage(new ImageView (SeeMeActions.getIcon(IconType.MULTISELECT).image));

	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		// BasicSmartButton.mouseReleased clears the SelectTracker flag before this runs, so
		// setting it here is what leaves it on after the click.
		Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		if (tr instanceof SelectTracker) {
			SelectTracker str = (SelectTracker) tr;
			str.smartSelection = true;
			buttonSet.deactivate();
		}
		if (tr instanceof SemanticTracker) {
			SemanticTracker str = (SemanticTracker) tr;
			str.smartSelection = true;
			buttonSet.deactivate();
		}
		// This is called for every tracker kind, even when neither flag was set, so a listener
		// must be registered with setResultListener beforehand.
		listener.perform(Result.MULTISELECT);
	}
	
	
	@Override
	public boolean isPermeable() {
		return false;
	}

}
