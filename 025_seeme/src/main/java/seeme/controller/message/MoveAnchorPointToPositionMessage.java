/*
 * Moves one anchor point to absolute coordinates: execute sets the stored x and y directly, so
 * moving twice gives the same result, and replay repeats this on the matching element of the
 * message's model.
 */
package seeme.controller.message;

import seeme.model.structure.Element;

/**
 * Moves an anchor point of a relation to an absolute position.
 */
public class MoveAnchorPointToPositionMessage extends Message {

	private static final long serialVersionUID = -4923406733717300418L;

	private Element anchorPoint;

	private double x;

	private double y;

	public MoveAnchorPointToPositionMessage(Element anchorPoint, double x, double y) {
		this.anchorPoint = anchorPoint;
		this.x = x;
		this.y = y;
		setDescription(getResourceGrabber().getText("moveAnchorPoint"));
	}

	@Override
	public boolean execute() {
		anchorPoint.setPosition(x, y);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = anchorPoint;
		// Looks up the element with the recorded ID, runs execute on it, then puts the recorded
		// reference back.
		anchorPoint = (Element) model.getIdentifiable(oelement.getID());
		execute();
		anchorPoint = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		anchorPoint.setTransparent(false);
	}

	/**
	 * @return the anchor point this message moves
	 */
	public Element getMovedAnchorPoint() {
		return anchorPoint;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
