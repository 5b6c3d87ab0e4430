/*
 * Switches the editor's current action to the relation tool and closes its button set; the button
 * creates no element itself.
 */
package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that switches the editor to the relation tool.
 */
public class CreateRelationButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	public CreateRelationButton(ButtonSet context) {
		super(context);
		setCaption("->");
		setImage(new ImageView(SeeMeActions.getIcon(IconType.RELATION_STANDARD).image));
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Relation", false);
		// Nothing switches back to the select tool here, unlike the element-creating buttons, so
		// the relation tool stays active after the set is gone.
		buttonSet.deactivate();
	}
}
