package seeme.model.structure.backsnap;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Relation;

/**
 * Backsnap of a relation: a relation whose two ends snapped back into the same visible element
 * is collapsed there and not drawn.
 */
public class BacksnapComponentOfRelation extends Kompositum {

    private static final long serialVersionUID = -2994512287303812448L;

    public BacksnapComponentOfRelation(Relation kompositum) {
        super(kompositum);
    }

    /**
     * @return true if both anchor points show at the same visible parent and at least one of them
     *         only snapped back there (a reflexive relation on a visible element stays)
     */
    public boolean sameVisibleParent() {
        Relation relation = (Relation) kompositum;
        AnchorPoint ap1 = relation.getAnchorPoint1();
        AnchorPoint ap2 = relation.getAnchorPoint2();
        // If either anchor point lacks a backsnap component, the relation is never collapsed.
        if (ap1 == null || ap2 == null || !ap1.hasBacksnapComponentOfAnchorPoint() || !ap2.hasBacksnapComponentOfAnchorPoint()) {
            return false;
        }
        Element vp1 = ap1.getVisibleParent();
        Element vp2 = ap2.getVisibleParent();
        // When both ends are on the same visible parent at their own places, the relation is
        // reflexive and stays drawn.
        return vp1 != null && vp1 == vp2 && !(ap1.useParentPosition() && ap2.useParentPosition());
    }
}
