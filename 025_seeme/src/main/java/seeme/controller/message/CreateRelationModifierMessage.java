/*
 * Adds a modifier to a relation. The constructor stores the relation and the click position, and
 * execute creates the modifier in that relation's model. Replay reruns execute against the
 * relation looked up by ID in the current model.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

/** Nachricht: Erzeuge Modifier auf einer Relation. */
public class CreateRelationModifierMessage extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = -6294098870099780263L;

	protected Element element; // Kontextvariablen
	
	private Element parent; // Parametervariablen

	private double xpos, ypos;
	
	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?

	public CreateRelationModifierMessage(Element parent, double x, double y) { // Konstruktor
		// Kontext
		this.parent = parent;
	
		// Parameter
		xpos = x;
		ypos = y;
	
		setDescription(getResourceGrabber().getText("newModTORelation"));
	}

	@Override
	public boolean execute() {
		// The coordinates are truncated to int, so 12.7 and -3.9 become 12 and -3. parent must be
		// a Relation, or the cast throws.
		element = Modifier.createRelationModifier(parent.getModel(), (int) xpos,
				(int) ypos, (Relation) parent);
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
		Long id= ((Identifiable)parent).getID();
		parent = (Element) model.getIdentifiable(id.longValue()); 
		execute();
		// Restoring element after a replay keeps getCreatedElement returning the modifier created
		// first, not the replayed one.
		element = oelement; 
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
}
