package seeme.model.structure.deleteable;

import java.util.ArrayList;

import seeme.model.structure.Element;

/**
 * Deletes a segment line of an element: the elements placed in the segment move into the
 * element itself, only the segment's own parts are deleted, and the element lays out its
 * remaining segments again.
 */
public class DeleteableComponentOfSegment extends DeleteableComponent {

    private static final long serialVersionUID = 5874108355317003129L;

    public DeleteableComponentOfSegment(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void delete() {
        Element segment = kompositum;
        Element parent = segment.getParent();
        if (segment.isDeleted()) {
            return;
        }
        if (parent != null && !parent.isDeleted()) {
            // Iterates over a copy because embedding a child removes it from the segment's
            // children. Children that always hide with their parent are the segment's own parts;
            // they stay and are deleted with it.
            for (Element child : new ArrayList<Element>(segment.getChilds())) {
                boolean part = child.hasHideableComponent() && child.getHideableComponent().isAlwaysHideWithParent();
                if (!part) {
                    child.embed(parent);
                }
            }
        }
        super.delete();
        // The parent lays out its segments only after this one is deleted, and not at all if the
        // parent is gone.
        if (parent != null && !parent.isDeleted()) {
            parent.recalculateSegment();
        }
    }
}
