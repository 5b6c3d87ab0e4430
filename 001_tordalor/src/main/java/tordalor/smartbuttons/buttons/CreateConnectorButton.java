package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that creates an OR connector where the button set was opened.
 */
public class CreateConnectorButton extends CreateBasicElementButton {
	private static final long serialVersionUID = 1L;

	public CreateConnectorButton(ButtonSet context) {
		super(context);
		// Set here rather than through setType, whose action and icon naming does not give the OR
		// connector's.
		action = "action.OrCon";
		setCaption("OR");
		setImage(new ImageView(SeeMeActions.getIcon(IconType.CONNECTOR_OR).image));
	}
}
