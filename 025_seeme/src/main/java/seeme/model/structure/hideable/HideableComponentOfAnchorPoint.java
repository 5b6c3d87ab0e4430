package seeme.model.structure.hideable;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;

/**
 * Hide component of an anchor point. An anchor point is not hidden with the element it sits on:
 * it snaps back to the nearest visible parent (backsnap) and is hidden only with its relation.
 * Its hide steps are the common list of the relation.
 */
public class HideableComponentOfAnchorPoint extends HideableComponent {

    private static final long serialVersionUID = -6084412907785139428L;

    public HideableComponentOfAnchorPoint(Element kompositum) {
        super(kompositum);
    }

    /**
     * Null when there is no relation or the relation uses another hide component. In that case the
     * anchor point uses its own list.
     */
    private HideableComponentOfRelation getRelationComponent() {
        Relation relation = ((AnchorPoint) kompositum).getRelation();
        if (relation != null && relation.getHideableComponent() instanceof HideableComponentOfRelation) {
            return (HideableComponentOfRelation) relation.getHideableComponent();
        }
        return null;
    }

    @Override
    public HidestepList getHidestepList() {
        HideableComponentOfRelation rc = getRelationComponent();
        // The relation and both anchor points return the same list, so a step made into any one of
        // them is seen by all three.
        return rc != null ? rc.getCommonHsl() : super.getHidestepList();
    }

    @Override
    public void setHidestepList(HidestepList hidestepList) {
        HideableComponentOfRelation rc = getRelationComponent();
        if (rc != null) {
            // This replaces the relation's common list, which changes the list of the relation and
            // of both anchor points.
            rc.setCommonHsl(hidestepList);
        } else {
            super.setHidestepList(hidestepList);
        }
    }

    /**
     * Does nothing: the anchor point stays at its relation and snaps back to the visible parent.
     */
    @Override
    public void hideAsChild(Hidestep hidestep, boolean exclusive) {
    }
}
