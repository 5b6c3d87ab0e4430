/*
 * Decides which elements under the cursor may be highlighted while an anchor point of a relation
 * is dragged. setAnchorPoint stores the dragged point and its relation. Until it has been called,
 * both fields are null and every element is rejected.
 */
package tordalor.Indication.filter;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

public class AnchorPointTrackerFilter implements IIndicationFilter {
	private Relation thisRelation;
	private AnchorPoint thisAnchorPoint;

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// The dragged point and its own relation are rejected, so the drag never targets itself.
		// Modifiers, mouseholes, text, comments, lines, points and cardinality containers are
		// rejected whatever the state.
		return element != null //
				&& thisRelation != null //
				&& thisAnchorPoint != null //
				&& element != thisRelation //
				&& element != thisAnchorPoint //
				// relations are only allowed while the dragged anchor point is not the
				// first anchor point of its own relation
				&& !(ElementTypes.isRelation(element) //
						&& thisAnchorPoint == thisRelation.getAnchorPoint1())
				&& !ElementTypes.isModifier(element) //
				&& !ElementTypes.isMousehole(element) //
				&& !ElementTypes.isTextContainer(element) //
				&& !ElementTypes.isComment(element) //
				&& !ElementTypes.isSegmentLine(element) //
				&& !ElementTypes.isVerticalSegmentLine(element) //
				&& !ElementTypes.isAnchorPoint(element) //
				&& !ElementTypes.isWayPoint(element) //
				&& !ElementTypes.isCardinalityContainerOfElement(element) //
				&& !ElementTypes.isCardinalityContainerOfRelation(element) //
				&& !ElementTypes.isEntityOnRelation(element);
	}

	public void setAnchorPoint(AnchorPoint thisAnchorpoint) {
		this.thisAnchorPoint = thisAnchorpoint;
		// The relation is read from the given point, so a null argument throws here.
		this.thisRelation = thisAnchorpoint.getRelation();
	}

}
