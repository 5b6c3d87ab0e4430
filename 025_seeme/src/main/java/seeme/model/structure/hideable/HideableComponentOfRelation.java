package seeme.model.structure.hideable;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;

/**
 * Hide component of a relation. A relation is hidden together with its relation points; the hide
 * steps of the relation and of its anchor points share one common list.
 */
public class HideableComponentOfRelation extends HideableComponent {

    private static final long serialVersionUID = 2233058263380447617L;

    private HidestepList commonHsl;

    public HideableComponentOfRelation(Element kompositum) {
        super(kompositum);
    }

    /**
     * @return the hide steps shared by the relation and its anchor points
     */
    public HidestepList getCommonHsl() {
        // Created lazily, since setCommonHsl also accepts null.
        if (commonHsl == null) {
            commonHsl = new HidestepList();
        }
        return commonHsl;
    }

    public void setCommonHsl(HidestepList commonHsl) {
        this.commonHsl = commonHsl;
    }

    @Override
    public HidestepList getHidestepList() {
        return getCommonHsl();
    }

    @Override
    public void setHidestepList(HidestepList hidestepList) {
        setCommonHsl(hidestepList);
    }

    /**
     * Brings data of older files to the given format version. From 1.2 on the steps of the
     * relation and of its anchor points lie in the common list, so the own lists are moved there.
     */
    public void versionUpdate(double version) {
        // Below version 1.2 nothing is moved.
        if (version < 1.2) {
            return;
        }
        HidestepList common = getCommonHsl();
        // This is the relation's own list from HideableComponent, which getHidestepList no longer
        // returns here.
        moveInto(getOwnHidestepList(), common);
        Relation relation = (Relation) kompositum;
        AnchorPoint[] aps = {relation.getAnchorPoint1(), relation.getAnchorPoint2()};
        for (AnchorPoint ap : aps) {
            // The anchor points' own lists are used, not the overridden getter, because that
            // getter already returns the common list.
            if (ap != null && ap.getHideableComponent() instanceof HideableComponent) {
                moveInto(((HideableComponent) ap.getHideableComponent()).getOwnHidestepList(), common);
            }
        }
    }

    private static void moveInto(HidestepList from, HidestepList to) {
        // This guard is needed when both are the same list. Clearing after copying would otherwise
        // lose every step.
        if (from != to) {
            for (Hidestep hs : from.getHidesteps()) {
                // Steps already in the target are not added twice.
                to.add(hs);
            }
            from.getHidesteps().clear();
        }
    }

    @Override
    public void hideIn(Hidestep hidestep, boolean exclusive) {
        // A plain hide of a relation always takes its anchor points along.
        hideIn(hidestep, exclusive, true);
    }

    /**
     * Hides the relation as the target of the step.
     *
     * @param withAnchorPoints false keeps the anchor points visible as marks of the hidden relation
     */
    public void hideIn(Hidestep hidestep, boolean exclusive, boolean withAnchorPoints) {
        if (hideInto(hidestep, false)) {
            hideChildren(hidestep, exclusive);
            // Runs only when this call newly hid the relation, after its children.
            hideRelationPoints(hidestep, withAnchorPoints);
        }
    }

    @Override
    public void hideAsChild(Hidestep hidestep, boolean exclusive) {
        if (exclusive && !isAlwaysHideWithParent()) {
            return;
        }
        if (hideInto(hidestep, true)) {
            hideChildren(hidestep, exclusive);
            // When the relation is hidden as a child or as a part, its anchor points always go
            // with it.
            hideRelationPoints(hidestep, true);
        }
    }

    @Override
    public void hideAsPart(Hidestep hidestep) {
        if (hideInto(hidestep, true)) {
            hideChildren(hidestep, false);
            hideRelationPoints(hidestep, true);
        }
    }

    private void hideRelationPoints(Hidestep hidestep, boolean withAnchorPoints) {
        Relation relation = (Relation) kompositum;
        if (relation.getRelationPointContainer() == null) {
            return;
        }
        for (RelationPoint rp : relation.getRelationPoints()) {
            // Anchor points are skipped only when withAnchorPoints is false. Other relation points
            // always follow.
            if ((withAnchorPoints || !(rp instanceof AnchorPoint)) && rp.hasHideableComponent()) {
                rp.getHideableComponent().hideAsPart(hidestep);
            }
        }
    }
}
