/*
 * Wraps a given scribble in a new scribble container under parent. execute stores the container in
 * the inherited element field. Replay reruns execute on the stored parent without looking it up by
 * ID, then restores element.
 */
package seeme.controller.message;

import seeme.commons.model.IElement;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Scribble;
import seeme.model.structure.ScribbleContainer;

/** Nachricht: Erzeugt Scribble unter parent. */
public class CreateScribbleMessage extends BasicMessage implements IElementCreationMessage {
	private static final long serialVersionUID = -5317204741298941259L; 
	
	/**
	 * A fixed type tag that this class only reads through getType.
	 */
	private String type = "SCRIBBLECONTAINER";
	
	private Element parent; // Parametervariable
	
	private Scribble scribble; 

	public CreateScribbleMessage(Element parent, Scribble scribble) { // Konstruktor
		// Kontext
		this.parent = parent; 
	
		// Parameter
		this.scribble = scribble; 
	
		setDescription(getResourceGrabber().getText("newScribble"));
	}

	@Override
	public boolean execute() {
		element = ScribbleContainer.createScribbleContainer(parent, scribble);
		return true;
	}

	public String getType() {
		return type;
	}

	@Override
	public void replay() {
		Element oelement = this.element; // Hilfsvariable
		execute();
		// Restoring element means a replay does not replace the container created first.
		element = oelement; // Ursprungselement wiederherstellen
	}

	@Override
	public IElement getCreatedElement() {
		return super.getCreatedElement_2();
	}
}
