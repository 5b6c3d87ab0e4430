package seeme.model.structure.backsnap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementOnRelation;
import seeme.model.structure.IntersectionPoint;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.presentable.Presentation;

/**
 * Keeps relations consistent with what is visible: an anchor point whose element is hidden snaps
 * back to the outline of the nearest visible parent, a relation collapsed into one visible element
 * is hidden (hidden by backsnap) and shown again once its ends part, and anchor points go back to
 * their places when their element shows again or changes its size.
 */
public class BacksnapManager extends Manager {

    private static final long serialVersionUID = 3391630410236071733L;

    public BacksnapManager(Model model) {
        super(model);
    }

    /** Updates all relations of the model. */
    public void updateRelations() {
        List<Relation> relations = getModel().getAllRelations();
        if (relations != null) {
            // Loops over a copy, so changes to the model's list during the updates do not disturb
            // the loop.
            for (Relation r : new ArrayList<Relation>(relations)) {
                updateRelation(r);
            }
        }
    }

    /** Updates the relations anchored at the element or inside it. */
    public void updateRelations(Element element) {
        for (Relation r : relationsOf(element)) {
            updateRelation(r);
        }
    }

    /** After a hide step was shown: anchor points back to their elements, then all relations. */
    public void updateAfterShow(Hidestep hidestep) {
        if (hidestep != null) {
            // Anchor points go home first, so the relation update below sees their own places
            // before snapping the rest.
            restoreAnchorPoints(hidestep.getCompositionsOfPresentations());
        }
        updateRelations();
    }

    /**
     * Puts the anchor points of the shown elements (and of everything inside them) back to their
     * places on their own elements, where these are visible again.
     */
    public void restoreAnchorPoints(Collection<Element> shown) {
        // Each anchor point is handled once, in the order it was found.
        Set<AnchorPoint> aps = new LinkedHashSet<AnchorPoint>();
        for (Element e : shown) {
            collectAnchorPoints(e, aps);
            for (Element c : e.getAllChilds()) {
                collectAnchorPoints(c, aps);
            }
        }
        for (AnchorPoint ap : aps) {
            // Only anchor points whose own parent is visible again are moved; the others stay
            // snapped and are handled by the relation update.
            if (!ap.isDeleted() && ap.hasBacksnapComponentOfAnchorPoint() && ap.useParentPosition()) {
                ap.setPosition(ap.getXOnParent(), ap.getYOnParent());
            }
        }
    }

    private static void collectAnchorPoints(Element e, Set<AnchorPoint> aps) {
        if (e instanceof AnchorPoint) {
            aps.add((AnchorPoint) e);
        } else if (e instanceof Relation) {
            Relation r = (Relation) e;
            // A relation without anchor points yet adds nothing.
            if (r.getAnchorPoint1() != null) {
                aps.add(r.getAnchorPoint1());
                aps.add(r.getAnchorPoint2());
            }
        }
    }

    /**
     * After a resize the anchor points on the element keep their relative place on its outline;
     * anchor points snapped back to it follow their relations.
     */
    public void updateAfterResize(Element element) {
        placeOnResizedParent(element);
        updateRelations(element);
    }

    public void updateAfterResize(List<Element> elements) {
        for (Element e : new ArrayList<Element>(elements)) {
            placeOnResizedParent(e);
        }
        // The list form updates all relations once, after every element has been placed.
        updateRelations();
    }

    private static void placeOnResizedParent(Element element) {
        if (element.isDeleted() || element.getPresentation() == null) {
            return;
        }
        for (AnchorPoint ap : element.getAnchorPoints()) {
            if (ap.hasBacksnapComponentOfAnchorPoint() && ap.useParentPosition()) {
                double x = ap.getRealRelativeXOnParent();
                double y = ap.getRealRelativeYOnParent();
                // A relative place that is NaN or infinite leaves the anchor point where it is.
                if (!Double.isNaN(x) && !Double.isInfinite(x) && !Double.isNaN(y) && !Double.isInfinite(y)) {
                    ap.setPosition(x, y);
                }
            }
        }
    }

    /**
     * After a move the relations at the element follow; a moved anchor point keeps its new place
     * on its element as the relative place for later resizes.
     */
    public void updateAfterMove(Element element) {
        if (element instanceof AnchorPoint && !element.isDeleted()) {
            AnchorPoint ap = (AnchorPoint) element;
            // On a parent with zero width or height the previous relative place is kept.
            if (ap.hasParent() && ap.getParent().getWidth() != 0 && ap.getParent().getHeight() != 0) {
                ap.calcRealRelativeXOnParentCoordinate();
                ap.calcRealRelativeYOnParentCoordinate();
            }
        }
        updateRelations(element);
    }

    public void updateAfterMove(List<Element> elements) {
        // Relations are collected first, so a relation shared by several moved elements is updated
        // once.
        Set<Relation> relations = new LinkedHashSet<Relation>();
        for (Element e : new ArrayList<Element>(elements)) {
            if (e instanceof AnchorPoint) {
                updateAfterMove(e);
            }
            relations.addAll(relationsOf(e));
        }
        for (Relation r : relations) {
            updateRelation(r);
        }
    }

    /**
     * Gathers the element itself if it is a relation, the relation of a relation point, the
     * relations at the element and those of anchor points anywhere inside it.
     */
    private static Set<Relation> relationsOf(Element element) {
        Set<Relation> relations = new LinkedHashSet<Relation>();
        if (element instanceof Relation) {
            relations.add((Relation) element);
        }
        if (element instanceof RelationPoint && ((RelationPoint) element).getRelation() != null) {
            relations.add(((RelationPoint) element).getRelation());
        }
        relations.addAll(element.getRelations());
        for (Element c : element.getAllChilds()) {
            if (c instanceof AnchorPoint && ((AnchorPoint) c).getRelation() != null) {
                relations.add(((AnchorPoint) c).getRelation());
            }
        }
        return relations;
    }

    /**
     * Hides or shows the relation by backsnap, snaps its anchor points to their visible parents
     * and puts the elements sitting on the relation back on its line.
     */
    public void updateRelation(Relation relation) {
        AnchorPoint ap1 = relation.getAnchorPoint1();
        AnchorPoint ap2 = relation.getAnchorPoint2();
        if (relation.isDeleted() || relation.getPresentation() == null || ap1 == null || ap2 == null) {
            return;
        }
        Presentation p = relation.getPresentation();
        // A relation is collapsed when both ends show in the same visible parent, or when either
        // end has only the canvas connector left to snap to.
        boolean collapsed = relation.sameVisibleParent() || dangling(ap1) || dangling(ap2);
        // The state changes only on a transition. A relation hidden for another reason is neither
        // marked nor shown here.
        if (collapsed && p.isVisible()) {
            setHiddenByBacksnap(relation, true);
        } else if (!collapsed && p.isHiddenByBacksnap()) {
            setHiddenByBacksnap(relation, false);
        }
        // Only a visible relation's ends are snapped.
        if (relation.isVisible()) {
            snap(relation, ap1);
            snap(relation, ap2);
        }
        // Elements sitting on the relation go back on its line on every update, hidden or not.
        for (Element c : relation.getChilds()) {
            if (c instanceof ElementOnRelation && !c.isDeleted()) {
                ((ElementOnRelation) c).restoreBasePointPosition();
            }
        }
    }

    /** True if the anchor point's element is hidden and no visible element is left to snap to. */
    private static boolean dangling(AnchorPoint ap) {
        // An anchor point on the canvas connector, or one at its own visible parent, never
        // dangles.
        if (!ap.hasParent() || ap.getParent().isCanvasConnector() || !ap.hasBacksnapComponentOfAnchorPoint()
                || ap.useParentPosition()) {
            return false;
        }
        Element visibleParent = ap.getVisibleParent();
        return visibleParent == null || visibleParent.isCanvasConnector();
    }

    /** Places an anchor point whose element is hidden where its relation meets the visible parent. */
    private static void snap(Relation relation, AnchorPoint ap) {
        if (!ap.hasParent() || !ap.hasBacksnapComponentOfAnchorPoint() || ap.useParentPosition()) {
            return;
        }
        Element visibleParent = ap.getVisibleParent();
        if (visibleParent == null || visibleParent.isCanvasConnector()) {
            return;
        }
        // Where the line meets the visible parent's outline. Without an intersection the anchor
        // point keeps its old place.
        IntersectionPoint ip = relation.getIntersection(visibleParent, ap);
        if (ip != null && ip.getPoint() != null) {
            ap.setPosition(ip.getPoint().getX(), ip.getPoint().getY());
            ap.setAnchorAngle(ip.getAngle());
        }
    }

    /**
     * Marks the relation, its points and what sits on it as hidden or no longer hidden by backsnap;
     * an element still hidden for another reason stays invisible.
     */
    private static void setHiddenByBacksnap(Relation relation, boolean hidden) {
        // The parts are the relation, everything inside it, and each relation point with
        // everything inside that.
        List<Element> parts = new ArrayList<Element>();
        parts.add(relation);
        parts.addAll(relation.getAllChilds());
        for (RelationPoint rp : relation.getRelationPoints()) {
            parts.add(rp);
            parts.addAll(rp.getAllChilds());
        }
        for (Element e : parts) {
            Presentation p = e.getPresentation();
            if (p == null) {
                continue;
            }
            // Only visible parts are marked, so a part already hidden for another reason is not
            // shown later by backsnap.
            if (hidden && p.isVisible()) {
                p.setHiddenByBacksnap(true);
                p.setVisible(false);
            } else if (!hidden && p.isHiddenByBacksnap()) {
                p.setHiddenByBacksnap(false);
                // A part becomes visible only if it is hidden neither as a child nor exclusively.
                p.setVisible(!p.isHiddenAsChild() && !p.isHiddenExclusive());
            }
        }
        // Mouseholes are updated only after every part's visibility is settled.
        if (!hidden) {
            for (Element e : parts) {
                if (e.hasHideableComponent()) {
                    e.getHideableComponent().updateMousehole();
                }
            }
        }
    }
}
