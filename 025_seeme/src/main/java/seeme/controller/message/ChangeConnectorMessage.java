package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Changes the kind of a connector (AND, OR, EXOR, SYNC, OPTIONAL, EMPTY); the connector is drawn
 * by its type.
 */
public class ChangeConnectorMessage extends Message {

	private static final long serialVersionUID = 3342599497213339045L;

	private String type;

	private Element connector;

	/**
	 * @param type the new connector type, one of the connector types of {@link ElementTypes}
	 * @param connector the connector
	 */
	public ChangeConnectorMessage(String type, Element connector) {
		this.type = type;
		this.connector = connector;
		setDescription(getResourceGrabber().getText("changeConnector"));
	}

	/**
	 * @return false if the element is no connector or the type no connector type
	 */
	@Override
	public boolean execute() {
		// Both the element and the new type must be connectors. Otherwise nothing changes, and the
		// controller neither records the message nor calls onMessage.
		if (!ElementTypes.isConnector(connector) || !ElementTypes.isConnector(type)) {
			return false;
		}
		connector.setType(type);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = connector;
		// The connector is looked up by ID in the replayed model. The original is restored
		// afterwards.
		connector = (Element) model.getIdentifiable(oelement.getID());
		execute();
		connector = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		connector.setTransparent(false);
	}
}
