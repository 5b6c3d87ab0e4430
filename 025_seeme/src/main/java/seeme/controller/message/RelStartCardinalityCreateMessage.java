package seeme.controller.message;

import java.awt.geom.Point2D;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;
import seeme.model.structure.geometric.GeometricAnchorPoint;

/**
 * Sets the cardinality at the start (tail) of a relation: the anchor point without arrow head, or
 * the first anchor point if both or none have one. An existing cardinality gets the new value;
 * otherwise a CARDINALITY attribute of the anchor point and its text container are created.
 */
public class RelStartCardinalityCreateMessage extends Message {

	private static final long serialVersionUID = -6049546932463431040L;

	private Element relation;

	private String cardinality;

	private TextContainer tc;

	/**
	 * @param relation the relation
	 * @param cardinality the new cardinality
	 */
	public RelStartCardinalityCreateMessage(Element relation, String cardinality) {
		this.relation = relation;
		this.cardinality = cardinality;
		setDescription(getResourceGrabber().getText("editCardinality") + " " + cardinality);
	}

	/**
	 * @return the anchor point of the relation that gets the cardinality
	 */
	protected AnchorPoint getAnchorPoint(Relation r) {
		// Only a head at point 1 alone moves the choice to point 2. Two heads or none keep point
		// 1.
		boolean headAtStart = r.getAnchorPoint1().isHead() && !r.getAnchorPoint2().isHead();
		return headAtStart ? r.getAnchorPoint2() : r.getAnchorPoint1();
	}

	@Override
	public boolean execute() {
		AnchorPoint ap = getAnchorPoint((Relation) relation);
		// Kept in the field so markEffectedElementsAsNormal can reach the container afterwards.
		tc = ap.getCardinalityContainer();
		if (tc != null) {
			tc.setText(cardinality);
		} else {
			ap.addSpecification("CARDINALITY", cardinality);
			// Placed beside the end of the drawn line (an anchor point inside its element lies
			// within the element), on the side the line leaves to, so off the element; the
			// cardinality's positionable keeps it there.
			Point2D.Double end = GeometricAnchorPoint.checkAnchorpointPosition(ap);
			Point2D.Double next = ap.getNextRelationPoint().getPosition();
			// The container is created before it is positioned, because the offset below needs its
			// width and height.
			tc = TextContainer.createRelationCardinality(ap, end.getX(), end.getY(),
					ap.getSpecification("CARDINALITY"), "FontOfName");
			// For example, end (100, 50), next point (40, 50), text 20 wide and 10 high: x = 100 -
			// 5 - 20 = 75. The y values are equal, so y = 50 + 5 = 55.
			tc.setPosition(next.getX() < end.getX() ? end.getX() - 5 - tc.getWidth() : end.getX() + 5,
					next.getY() < end.getY() ? end.getY() - 5 - tc.getHeight() : end.getY() + 5);
		}
		return true;
	}

	@Override
	public void replay() {
		Element oelement = relation;
		// Execute runs once on the relation with the recorded ID in the replay model. The recorded
		// relation is then restored.
		relation = (Element) model.getIdentifiable(oelement.getID());
		execute();
		relation = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		tc.setTransparent(false);
	}
}
