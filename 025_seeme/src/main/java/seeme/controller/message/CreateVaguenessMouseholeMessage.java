/*
 * Creates a vagueness mousehole with the given text under parent. execute stores it in element,
 * and getCreatedElement returns it. Replay reruns creation against the parent looked up by ID in
 * the current model, then restores both fields.
 */
package seeme.controller.message;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.VaguenessMousehole;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Message for the creation of a Vagueness Mousehole Object.
 */
public class CreateVaguenessMouseholeMessage extends Message implements IElementCreationMessage {
	private static final Logger LOGGER = Logger.getLogger(CreateVaguenessMouseholeMessage.class);
	
	private static final long serialVersionUID = -81619626776917010L;

	// Kontext
	protected Element element = null;
	private Element parent;
	
	private String vtext;
	
	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?

	public CreateVaguenessMouseholeMessage(Element parent, String vtext) {
		this.parent = parent;
		this.vtext = vtext;

		setDescription(getResourceGrabber().getText("newVaguenessMoushole"));
	}

	@Override
	public boolean execute() {
		// vtext goes unchanged to the factory. The description set in the constructor does not
		// include it.
		element = VaguenessMousehole.createVaguenessMousehole(parent, vtext);
		return true;
	}

	@Override
	public Element getCreatedElement() {
		return element;
	}

	@Override
	public void replay() {
		Element oelement = this.element; 
		Element oparent = this.parent;
		Long id = ((Identifiable) parent).getID();
		parent = (Element) model.getIdentifiable(id.longValue());
		
		execute();
		// Restoring element keeps the mousehole created first as the created element after a
		// replay.
		element = oelement;  
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
}
