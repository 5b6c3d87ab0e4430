/*
 * Smart button that ends smart multi-selection. If the current tracker is a SelectTracker or a
 * SemanticTracker, it clears that tracker's smartSelection flag, then closes its button set.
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

public class ClearSelectionButton extends BasicSmartButton {

	
	public ClearSelectionButton(ButtonSet context) {
		super(context);
		setCaption("CS");
		setImage(new ImageView (SeeMeActions.getIcon(IconType.MULTISELECT_STOP).image));

	}

	@Override
	public void performOperation(IDocMouseEvent e) {
		Tracker tr = SeeMeContextFactory.getContext().getController().getCurrentTracker();
		if (tr instanceof SelectTracker) {
			SelectTracker str = (SelectTracker) tr;
			str.smartSelection = false;
		}
		// This is checked independently of the SelectTracker test. A tracker of neither kind is
		// left alone, and the set still closes.
		if (tr instanceof SemanticTracker) {
			SemanticTracker str = (SemanticTracker) tr;
			str.smartSelection = false;
		}
		
		buttonSet.deactivate();
	}
	
	
	@Override
	public boolean isPermeable() {
		return false;
	}

}
