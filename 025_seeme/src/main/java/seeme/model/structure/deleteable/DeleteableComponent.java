package seeme.model.structure.deleteable;

import java.util.ArrayList;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;

/**
 * Deletes an element: marks it deleted, deletes what is embedded in it (an anchor point takes its
 * relation along), takes it out of the hide step that hides it, deletes its specifications and
 * takes it out of its parent. The parent is remembered, and children of a deleted element stay
 * embedded in it.
 */
public class DeleteableComponent extends Kompositum implements Deleteable {

    private static final long serialVersionUID = -4410716522931340872L;

    public DeleteableComponent(Element kompositum) {
        super(kompositum);
    }

    public void delete() {
        Element e = kompositum;
        // Repeated calls and cycles (anchor point, relation, its anchor points) stop here.
        if (e.isDeleted()) {
            return;
        }
        // The mark is set before the children and the relation are deleted, so any path back to
        // this element ends at the check above.
        e.setDeleted(true);
        deleteChilds();
        // A relation is deleted with either of its anchor points.
        if (e instanceof AnchorPoint) {
            Relation relation = ((AnchorPoint) e).getRelation();
            if (relation != null && !relation.isDeleted()) {
                relation.delete();
            }
        }
        removeFromHidestep();
        if (e.hasAttributableComponent()) {
            e.getAttributeComponent().delete();
        }
        Element parent = e.getParent();
        // Children of a deleted element are not taken out of it; only the top element of a
        // deletion leaves its parent.
        if (parent != null && !parent.isDeleted() && e.getEmbedableComponent() != null) {
            e.getEmbedableComponent().delete();
        }
    }

    protected void deleteChilds() {
        // This iterates a copy because deleting a child can delete relations and so change the
        // children.
        for (Element child : new ArrayList<Element>(kompositum.getChilds())) {
            if (!child.isDeleted()) {
                child.delete();
            }
        }
    }

    /** Takes the element out of its hide step; a step left empty leaves its owner's list. */
    private void removeFromHidestep() {
        Element e = kompositum;
        if (!e.hasHideableComponent() || !e.hasHidingHidestep() || e.getPresentation() == null) {
            return;
        }
        Hidestep hs = e.getHidingHidestep();
        hs.remove(e.getPresentation());
        e.getHideableComponent().setHidingHidestep(null);
        // An emptied step leaves its owner's list, and the owner's mousehole is updated to match.
        if (hs.isEmpty() && hs.getOwner() != null && hs.getOwner().hasHideableComponent()) {
            HidestepList list = hs.getOwner().getHidestepList();
            if (list != null) {
                list.remove(hs);
            }
            hs.getOwner().getHideableComponent().updateMousehole();
        }
    }
}
