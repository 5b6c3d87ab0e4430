/*
 * Decides which elements may be highlighted while a comment is moved. It rejects the comment
 * itself, along with text, line, point and cardinality kinds. setComment must run first, because
 * before it both fields are null and every element is rejected.
 */
package tordalor.Indication.filter;

import java.awt.geom.Point2D;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

public class CommentTrackerFilter implements IIndicationFilter {
	private CommentContainer thisComment;
	private Point2D.Double thisNoseTip;

	@Override
	public boolean isHighlightingAllowed(Element element) {
		return element != null //
				&& thisComment != null //
				&& thisNoseTip != null //
				&& element != thisComment //
				// comments are only allowed while the stored nose tip is no longer the
				// comment's current nose tip
				&& !(ElementTypes.isComment(element) //
						&& thisNoseTip == thisComment.getNoseTip()) //
				&& !ElementTypes.isMousehole(element) //
				&& !ElementTypes.isTextContainer(element) //
				&& !ElementTypes.isSegmentLine(element) //
				&& !ElementTypes.isVerticalSegmentLine(element) //
				&& !ElementTypes.isAnchorPoint(element) //
				&& !ElementTypes.isWayPoint(element) //
				&& !ElementTypes.isCardinalityContainerOfElement(element) //
				&& !ElementTypes.isCardinalityContainerOfRelation(element);
	}

	public void setComment(CommentContainer comment) {
		// The nose tip object is kept by reference. The comment check compares it with == against
		// the comment's current nose tip, so the two differ only once getNoseTip returns another
		// object.
		this.thisNoseTip = comment.getNoseTip();
		this.thisComment = comment;
	}
}
