package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

/**
 * Smart button that creates an element where the button set was opened, with the editor's tool
 * for it, and then returns to the select tool.
 */
public class CreateBasicElementButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	/** The editor action that chooses the tool, e.g. action.Role */
	protected String action;

	public CreateBasicElementButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	/**
	 * @param type ROLE, ACTIVITY or ENTITY
	 */
	public void setType(String type) {
		// ROLE gives action.Role and caption R: the first letter stays as given, the rest is
		// lowercased.
		action = "action." + type.charAt(0) + type.substring(1).toLowerCase();
		setCaption(type.substring(0, 1));
		// The type must be an IconType name, or valueOf throws IllegalArgumentException.
		setImage(new ImageView(SeeMeActions.getIcon(IconType.valueOf(type)).image));
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		// The tool's click at the point where the set was opened creates the element, names it and
		// records the undo step.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction(action, false);
		SeeMeContextFactory.getContext().getController().getCurrentTracker().mouseClicked(buttonSet.event);
		// The select tool is restored right after the one click, so later canvas clicks do not
		// create further elements.
		SeeMeContextFactory.getContext().getSeeMeController().currentAction("action.Select", false);
		buttonSet.deactivate();
	}
}
