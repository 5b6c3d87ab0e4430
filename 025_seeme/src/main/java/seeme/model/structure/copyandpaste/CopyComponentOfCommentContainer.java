package seeme.model.structure.copyandpaste;

import java.util.Set;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;

/**
 * Copy component of a comment. Like a text it goes along with its parent; a copy in the same
 * model stays attached to the divider of the original, a copy in another model is detached.
 */
public class CopyComponentOfCommentContainer extends CopyComponentOfTextContainer {
    private static final long serialVersionUID = -3960785306468339640L;

    public CopyComponentOfCommentContainer(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected void afterCopy(Element original, Set<Element> closure) {
        super.afterCopy(original, closure);
        CommentContainer copy = (CommentContainer) getKompositum();
        // A comment without a divider needs nothing more.
        if (copy.getDivider() == null) {
            return;
        }
        // Dividers are never copied, so a copy in another model would point at a divider of the
        // old model.
        if (copy.getModel() != original.getModel()) {
            copy.setDivider(null);
            copy.setDividerSegment(null);
        } else {
            // The copy shares the original's divider, whose lists do not hold the copy yet.
            copy.getDivider().addComment(copy);
            if (copy.getDividerSegment() != null) {
                copy.getDividerSegment().addComment(copy);
            }
        }
    }
}
