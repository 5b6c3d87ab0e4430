/*
 * Creates a vertical segment line under parent at a given distance. execute stores the result in
 * element. Replay runs execute with the parent re-resolved by ID in the current model.
 */
package seeme.controller.message;

import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.VerticalSegment;
import seeme.model.structure.identifiable.Identifiable;

/**
 * Nachricht: Erzeuge vertikale Segmentlinie.
 */
public class CreateVerticalSegmentLineMessage extends Message implements IElementCreationMessage
{
	private static final long serialVersionUID = -4904154010040077809L;

	protected Element element = null; // Kontextvariablen

	private Element parent; // Parametervariablen
	private double distance; 

	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?

	public CreateVerticalSegmentLineMessage(Element parent, double distance)
	{ // Konstruktor
		// Kontext
		this.parent = parent; 

		// Parameter
		this.distance = distance;

		setDescription(getResourceGrabber().getText("newVertSegLine"));
	}

	@Override
	public boolean execute()
	{
		element = VerticalSegment.createVerticalSegmentLine(parent, distance);
		return true;
	}

	@Override
	public Element getCreatedElement()
	{
		return element;
	}

	@Override
	public void replay()
	{
		Element oelement = this.element;  
		Element oparent = this.parent;
		Long id = ((Identifiable) parent).getID();
		// The lookup by ID makes the new line attach to the current model's parent rather than to
		// the stored object.
		parent = (Element) model.getIdentifiable(id.longValue());
		
		execute();
		element = oelement;
		// Both fields go back to the originals, so getCreatedElement and
		// markEffectedElementsAsNormal keep using the line created first.
		parent = oparent; 
	}

	@Override
	public void markEffectedElementsAsNormal()
	{
		element.setTransparent(false);
	}
}
