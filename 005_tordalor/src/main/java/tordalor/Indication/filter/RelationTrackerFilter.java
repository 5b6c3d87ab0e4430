/*
 * Decides which elements may be highlighted while a relation is drawn. A fixed set of kinds is
 * always rejected, and relations are rejected while inProgress is false. While inProgress is true,
 * the stored relation, its two anchor points and its way points are rejected.
 */
package tordalor.Indication.filter;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;

public class RelationTrackerFilter implements IIndicationFilter {
	private boolean inProgress;
	private Relation thisRelation;

	@Override
	public boolean isHighlightingAllowed(Element element) {
		// With inProgress true, thisRelation is dereferenced, so setRelation must get a non-null
		// relation before setInProgress(true). With inProgress false, the relation is never read.
		return !ElementTypes.isModifier(element) //
				&& !ElementTypes.isAnchorPoint(element) //
				&& !ElementTypes.isWayPoint(element) //
				&& !ElementTypes.isMousehole(element) //
				&& !ElementTypes.isTextContainer(element) //
				&& !ElementTypes.isCardinalityContainerOfElement(element) //
				&& !ElementTypes.isCardinalityContainerOfRelation(element) //
				&& !ElementTypes.isComment(element) //
				&& !ElementTypes.isSegmentLine(element) //
				&& !ElementTypes.isVerticalSegmentLine(element) //
				&& !ElementTypes.isEntityOnRelation(element) //
				&& !(!this.inProgress //
						&& ElementTypes.isRelation(element)) //
				&& !(this.inProgress //
						&& (element == this.thisRelation //
								|| element == this.thisRelation.getAnchorPoint1() //
								|| element == this.thisRelation.getAnchorPoint2() //
								|| this.thisRelation.getWayPoints().contains(element)));
	}

	public void setInProgress(boolean inProgress) {
		this.inProgress = inProgress;
	}

	public void setRelation(Relation thisRelation) {
		this.thisRelation = thisRelation;
	}
}
