/*
 * Smart button that changes the type of the selected connector. An int code given to setType picks
 * the type string stored in the element, plus a caption and an icon. On release, the first
 * selected element is cast to Connector and a change-connector message with that string is
 * processed. An undo step is then recorded and the button set closes.
 */
package tordalor.smartbuttons.buttons;

import javafx.scene.image.ImageView;

import seeme.canvas.event.IDocMouseEvent;
import seeme.commons.message.IMessage;
import seeme.gui.SeeMeActions;
import seeme.gui.SeeMeActions.IconType;
import seeme.model.structure.Connector;
import seeme.system.SeeMeContextFactory;

import tordalor.smartbuttons.buttonsets.ButtonSet;

public class ChangeConnectorTypeButton extends BasicSmartButton {
	private static final long serialVersionUID = 1L;

	/** abgespeicherte Art des Connectors, im Element eingetragene Art */
	private String typeString = "EMPTYCONNECTOR";

	public ChangeConnectorTypeButton(ButtonSet context) {
		super(context);
		setCaption("?");
	}

	public ChangeConnectorTypeButton(ButtonSet context, int type) {
		super(context);
		setCaption("?");
		setType(type);
	}

	/**
	 * Only codes 18 to 22 and 33 are accepted; for example, setType(21) stores OPTIONALCONNECTOR
	 * with caption 0, while setType(23) throws IllegalStateException. Because the two-argument
	 * constructor calls this method, a bad code makes construction fail.
	 */
	public void setType(int type) {
		switch (type) {
		// AND
		case 18:
			typeString = "ANDCONNECTOR";
			setCaption("AND");
			setImage(new ImageView(SeeMeActions.getIcon(
							IconType.CONNECTOR_AND).image));
			break;
		// OR
		case 19:
			typeString = "ORCONNECTOR";
			setCaption("OR");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.CONNECTOR_OR).image));
			break;
		// XOR
		case 20:
			typeString = "EXORCONNECTOR";
			setCaption("XOR");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.CONNECTOR_XOR).image));
			break;
		// Optional
		case 21:
			typeString = "OPTIONALCONNECTOR";
			setCaption("0");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.CONNECTOR_OPTIONAL).image));
			break;
		// Synchron
		case 22:
			typeString = "SYNCCONNECTOR";
			setCaption("S");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.CONNECTOR_SYNCHRON).image));
			break;
		// Empty
		case 33:
			typeString = "EMPTYCONNECTOR";
			setCaption("<>");
			setImage(new ImageView (SeeMeActions.getIcon(
					IconType.CONNECTOR_EMPTY).image));

			break;
		default:
			throw (new IllegalStateException("unbekannte Art: " + type));
		}
	}

	public boolean isPermeable() {
		return false;
	}

	public void performOperation(IDocMouseEvent event) {
		// This requires a non-empty selection whose first element is a Connector. The model comes
		// from the set's event, but the message factory comes from this click's event.
		Connector con = (Connector) buttonSet.event.getModel()
				.getAllSelectedElements().get(0);
		IMessage ccm = event.getModel().getMessageFactory()
				.createChangeConnectorMessage(typeString, con);
		buttonSet.event.getModel().getMessageController().process(ccm);
		// Undo is recorded only after the change has been applied to the model.
		SeeMeContextFactory.getContext().getUndoRedoManager()
				.createUndoStep(buttonSet.event.getModel());
		buttonSet.deactivate();
	}

}
