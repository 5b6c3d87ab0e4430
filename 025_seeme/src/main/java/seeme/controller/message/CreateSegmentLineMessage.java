/*
 * Creates a segment line under parent at a given distance. execute stores the new segment. Replay
 * swaps in the parent found by ID in the current model, runs execute, then restores element and
 * parent so later calls see the original objects.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Segment;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Nachricht: Erzeuge Segment.
 */
public class CreateSegmentLineMessage extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = 6934491987939516615L;

	protected Element element = null; // Kontextvariablen
	
	private Element parent; // Parametervariablen
	private double distance; 
	
	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?

	public CreateSegmentLineMessage(Element parent, double distance) { // Konstruktor
		// Kontext
		this.parent = parent;
	
		// Parameter
		this.distance = distance;
		
		setDescription(getResourceGrabber().getText("newSegmentline"));
	}

	@Override
	public boolean execute() {
		// distance is passed through unchanged. This code places no range or sign rule on it.
		element = Segment.createSegment(parent, distance);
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
		element = oelement; 
		parent = oparent;
	}
	
	@Override
	public void markEffectedElementsAsNormal() {
		// Needs execute to have run first, since element starts as null.
		element.setTransparent(false);
	}
}
