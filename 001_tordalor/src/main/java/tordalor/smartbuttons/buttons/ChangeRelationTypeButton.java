/*
 * Smart button that sets the relation type of the selected relations. setType stores the int code
 * and picks a caption and an icon for it. On release, the code is passed to
 * Utils_Event.changeMultipleRelations as a CHANGE_RELATION change, and the button set closes.
 */
package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.Utils_Event;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ChangeRelationTypeButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	/** Art, die spaeter zu dem Objekt hinzugefuegt werden soll */
	private int type = 23;

	public ChangeRelationTypeButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public ChangeRelationTypeButton(ButtonSet context, int type) {
		super(context);
		setCaption("?");
		setType(type);
	}

	public void setType(int type) {
		// The field is assigned before the switch. An unknown code therefore still replaces the
		// stored type before IllegalStateException is thrown; for example, setType(29) leaves type
		// at 29. Codes 23 to 28 are accepted.
		this.type = type;
		switch (type) {
		// STRICH
		case 23:
			setCaption("->");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.RELATION_STANDARD).image));

			break;
		// METACONNECTOR
		case 24:
			setCaption("~>");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.RELATION_META).image));
			break;
		// DOPPELPFEILCONNECTOR
		case 25:
			setCaption("<->");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.RELATION_DOUBLE).image));
			break;
		// AggregationConnector
		case 26:
			setCaption("-<>");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.RELATION_AGGREGATION).image));
			break;
		// GeneralizationConnector
		case 27:
			setCaption("-|>");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.RELATION_INHERITANCE).image));

			break;
		// NO_ARROW
		case 28:
			setCaption("--");
			setImage(new ImageView(SeeMeActions.getIcon(
							IconType.RELATION_NOARROW).image));
			break;
		default:
			throw (new IllegalStateException("unbekannte Art: " + type));

		}
	}

	public boolean isPermeable() {
		return false;
	}

	@Override
	public void performOperation(IDocMouseEvent event) {

		// This uses this click's event; unlike ChangeConnectorTypeButton, no undo step is made in
		// this method.
		Utils_Event.changeMultipleRelations(event,
				Utils_Event.RelationChangeType.CHANGE_RELATION, type);

		buttonSet.deactivate();

	}

}
