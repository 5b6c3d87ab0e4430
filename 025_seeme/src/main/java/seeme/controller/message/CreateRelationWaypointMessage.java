/*
 * Inserts a waypoint into a relation at a given point. execute stores the returned waypoint.
 * Replay reruns it on the relation found by ID in the current model, then restores both fields so
 * the message keeps its original references.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Vector;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.identifiable.Identifiable;

/** Nachricht: Erzeugt Wegpunkt auf Relation. */
public class CreateRelationWaypointMessage extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = -5318206742998961259L;

	protected Element element = null; // Kontextvariablen
	
	private Element parent; // Parametervariablen

	private double xpos, ypos;

	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?

	public CreateRelationWaypointMessage(Element parent, double x, double y) { // Konstruktor
		// Kontext
		this.parent = parent;
		
		// Parameter
		xpos = x;
		ypos = y;
		
		setDescription(getResourceGrabber().getText("newBreakPoint"));
	}

	@Override
	public boolean execute() {
		// parent must be a Relation. The double coordinates go unchanged into a Point2D.Double,
		// with no rounding.
		element = ((Relation) parent).insertWayPointAt(new Point2D.Double(xpos,
				ypos));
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
		element = oelement;
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// Resets the transparency of the relation itself, not of the waypoint held in element.
		parent.setTransparent(false);
	}
}
