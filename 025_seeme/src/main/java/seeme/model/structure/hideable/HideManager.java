package seeme.model.structure.hideable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.function.Predicate;

import org.apache.log4j.Logger;

import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeTypes;
import seeme.model.structure.presentable.Presentation;

/**
 * Hides and shows elements in hide steps. A hide step goes into the list of the visible parent of
 * what it hides (the owner); the owner's mousehole shows the last step again. Operations named
 * "fast" leave out the updates of relations (backsnap) and of the shrinker, which the caller makes
 * once after a series ({@link #shrinkUpdateAfterFastHide(Model)},
 * {@link #expandAllAndShrinkAfterFastShowSteps()}).
 */
public class HideManager extends Manager {

    private static final long serialVersionUID = -5208315512418530631L;

    private static final Logger LOGGER = Logger.getLogger(HideManager.class);

    /** Elements hidden by fast operations since the last shrink update. */
    private transient List<Element> fastHidden;

    public HideManager(Model model) {
        super(model);
    }

    //
    // hiding
    //

    /** Hides the element and its descendants in a new hide step of its parent. */
    public void hide(Element element) {
        // hideInNewStep gives null when the element cannot be hidden or the step stays empty.
        // afterHide skips nulls, so nothing is updated then.
        afterHide(asList(hideInNewStep(element, false)));
    }

    /** Like {@link #hide(Element)}, without updating relations and shrinker. */
    public void hideFast(Element element) {
        rememberFast(hideInNewStep(element, false));
    }

    /** Hides the element in the given hide step. */
    public void hide(Element element, Hidestep hidestep) {
        if (!canHide(element) || hidestep == null) {
            return;
        }
        element.getHideableComponent().hideIn(hidestep, false);
        register(hidestep);
        afterHide(asList(hidestep));
    }

    /** Hides each element in a step of its own, so they are shown again one by one. */
    public void hide(List<Element> elements) {
        List<Hidestep> steps = new ArrayList<Hidestep>();
        // Iterates over a copy, so the loop does not depend on the passed list while elements are
        // hidden.
        for (Element e : new ArrayList<Element>(elements)) {
            steps.add(hideInNewStep(e, false));
        }
        afterHide(steps);
    }

    /**
     * Hides only the element itself with its parts; embedded elements and anchor points stay
     * visible and snap back to the next visible parent.
     */
    public void hideExclusive(Element element) {
        afterHide(asList(hideInNewStep(element, true)));
    }

    /** Like {@link #hideExclusive(Element)}, without updating relations and shrinker. */
    public void hideFastExclusive(Element element) {
        rememberFast(hideInNewStep(element, true));
    }

    /**
     * Hides all given elements of any kind, relations included, with as few hide steps as
     * possible: one step per parent.
     */
    public void hideButShowLeast(List<Element> elements) {
        // topmost drops elements whose ancestor is also in the list, since hiding the ancestor
        // takes them along.
        afterHide(hideGrouped(topmost(elements)));
    }

    /**
     * Hides the given elements (invert false) or all hideable elements except the given ones, their
     * parents and their contents (invert true); one hide step per parent.
     */
    public void hideSelected(boolean invert, List<Element> selected) {
        ElementSet filter = ElementSet.getElementSet_hideableElements();
        List<Element> targets = new ArrayList<Element>();
        // Selected elements of types that are not hideable are ignored.
        if (!invert) {
            for (Element e : selected) {
                if (filter.contains(e.getType())) {
                    targets.add(e);
                }
            }
        } else {
            // Kept are the selected elements, all their ancestors and all their descendants.
            // Everything else hideable is a target.
            Set<Element> keep = new HashSet<Element>();
            for (Element e : selected) {
                keep.add(e);
                keep.addAll(e.getAllParents());
                keep.addAll(e.getAllChilds());
            }
            for (Element e : getModel().getAllElements()) {
                // Anchor points are never targets here; they follow their relations.
                if (keep.contains(e) || !filter.contains(e.getType()) || ElementTypes.isAnchorPoint(e)) {
                    continue;
                }
                // parts of kept elements (their texts, segments) stay with them
                if (e.hasHideableComponent() && e.getHideableComponent().isAlwaysHideWithParent() && keep.contains(e.getParent())) {
                    continue;
                }
                targets.add(e);
            }
        }
        afterHide(hideGrouped(topmost(targets)));
    }

    /**
     * Hides the elements embedded in the element (basic elements, connectors, basic modifiers) in
     * one hide step of the element, with the relations at them and the element's attributes if
     * asked.
     */
    public void hideEmbedded(Element element, boolean withRelations, boolean withAttributes) {
        // The step belongs to the element itself, not to its visible parent, so the element's own
        // mousehole shows it again.
        Hidestep hs = new Hidestep(element);
        List<Element> embedded = new ArrayList<Element>();
        for (Element c : element.getChilds()) {
            if (ElementTypes.isBasicElement(c) || ElementTypes.isConnector(c) || ElementTypes.isBasicModifier(c)) {
                embedded.add(c);
            }
        }
        if (withRelations) {
            for (Element c : embedded) {
                // withAP true: the anchor points of these relations are hidden too.
                hideRelationsInto(hs, relationsAt(c, true), true);
            }
        }
        for (Element c : embedded) {
            if (canHide(c)) {
                c.getHideableComponent().hideIn(hs, false);
            }
        }
        if (withAttributes) {
            for (Element c : element.getChilds()) {
                if (isAttribute(c) && canHide(c)) {
                    c.getHideableComponent().hideIn(hs, false);
                }
            }
        }
        // register gives null for an empty step, so nothing embedded means no step and no update.
        afterHide(asList(register(hs)));
    }

    /** Hides the comments of the element (of all its descendants too with allLevels). */
    public void hideComments(Element element, boolean allLevels) {
        hideMatching(element, allLevels, e -> ElementTypes.isComment(e));
    }

    /** Shows the comments hidden by {@link #hideComments(Element, boolean)} again. */
    public void showComments(Element element, boolean allLevels) {
        showMatching(element, allLevels, e -> ElementTypes.isComment(e));
    }

    /** Hides the attribute texts of the element (of all its descendants too with allLevels). */
    public void hideAttributes(Element element, boolean allLevels) {
        hideMatching(element, allLevels, HideManager::isAttribute);
    }

    /** Shows the attribute texts hidden by {@link #hideAttributes(Element, boolean)} again. */
    public void showAttributes(Element element, boolean allLevels) {
        showMatching(element, allLevels, HideManager::isAttribute);
    }

    /**
     * Hides the relations anchored at the element (or anywhere inside it with allLevels) in one
     * hide step of the element.
     *
     * @param withAP false keeps the anchor points visible, as marks of the hidden relations
     */
    public void hideRelations(Element element, boolean allLevels, boolean withAP) {
        Hidestep hs = new Hidestep(element);
        hideRelationsInto(hs, relationsAt(element, allLevels), withAP);
        afterHide(asList(register(hs)));
    }

    /**
     * Shows the hidden relations anchored at the element (or inside it with allLevels); their
     * anchor points always come back with them, withAP also shows anchor points of these relations
     * that were hidden on their own.
     */
    public void unhideRelations(Element element, boolean allLevels, boolean withAP) {
        // A set, so a relation reached from several elements is shown only once.
        Set<Relation> relations = new HashSet<Relation>(relationsAt(element, allLevels));
        List<Element> owners = owners(element, allLevels);
        for (Relation r : relations) {
            // Steps holding these relations may lie in the lists of the relations' parents, or
            // with withAP of the anchor points' parents, so those owners are searched as well.
            if (r.getParent() != null && !owners.contains(r.getParent())) {
                owners.add(r.getParent());
            }
            if (withAP) {
                for (RelationPoint rp : r.getRelationPoints()) {
                    if (rp.getParent() != null && !owners.contains(rp.getParent())) {
                        owners.add(rp.getParent());
                    }
                }
            }
        }
        List<Element> shown = new ArrayList<Element>();
        for (Element owner : owners) {
            // stepsOf returns a copy, because showSubset removes or replaces steps in the owner's
            // list during the loop.
            for (Hidestep hs : stepsOf(owner)) {
                // Only the relations, their points and what is inside them are shown. The rest of
                // each step stays hidden in a replacement step.
                shown.addAll(showSubset(hs, k -> belongsTo(k, relations)));
            }
        }
        afterShow(shown);
    }

    /**
     * Hides the parent of the element on its own: the element and its siblings stay visible and
     * are shown in the next visible parent.
     */
    public void hideSuperElement(Element element, boolean withRelations) {
        Element parent = element.getParent();
        // A parent that is the canvas connector, or that cannot be hidden, is left alone.
        if (parent == null || parent.isCanvasConnector() || !canHide(parent)) {
            return;
        }
        // The step goes to the next visible parent above the hidden parent, since the parent
        // itself becomes invisible.
        Hidestep hs = new Hidestep(ownerOf(parent));
        if (withRelations) {
            hideRelationsInto(hs, relationsAt(parent, false), true);
        }
        // exclusive true keeps the element and its siblings visible.
        parent.getHideableComponent().hideIn(hs, true);
        afterHide(asList(register(hs)));
    }

    //
    // showing
    //

    /** Shows the last hide step of the mousehole's parent. */
    public void makeShowStep(Mousehole mousehole) {
        Element owner = mousehole.getParent();
        if (owner != null && owner.getHidestepList() != null) {
            // getLast may give null for an empty list; then nothing is shown.
            Hidestep last = owner.getHidestepList().getLast();
            if (last != null) {
                makeShowStep(last);
            }
        }
    }

    /**
     * Shows the step again; relations hidden as targets of the step stay hidden in what is left of
     * the step, unless the step holds nothing else.
     */
    public void makeShowStep(Hidestep hidestep) {
        afterShow(showStep(hidestep, false));
    }

    public void makeFastShowStep(Hidestep hidestep) {
        // Fast variants only restore anchor points. The caller ends the series with
        // expandAllAndShrinkAfterFastShowSteps.
        fastShown(showStep(hidestep, false));
    }

    /** Shows the whole step, relations included. */
    public void makeShowStepWithRelations(Hidestep hidestep) {
        afterShow(showStep(hidestep, true));
    }

    public void makeFastShowStepWithRelations(Hidestep hidestep) {
        fastShown(showStep(hidestep, true));
    }

    /** Shows the element (with what was hidden inside it in the same step). */
    public void unhideElement(Element element) {
        afterShow(unhide(element));
    }

    public void unhideElementFast(Element element) {
        fastShown(unhide(element));
    }

    /** Shows every hide step of the element and of all elements inside it. */
    public void unhideAllSubelements(Element element) {
        afterShow(unhideAll(element));
    }

    public void unhideFastAllSubelements(Element element) {
        fastShown(unhideAll(element));
    }

    /** Part of fast operations: the updates after a series of fast show steps. */
    public void expandAllAndShrinkAfterFastShowSteps() {
        getModel().updateRelations();
        if (getModel().shrinkManagerIsActive()) {
            getModel().getShrinkManager().expandAllAndShrink();
        }
    }

    /** Part of fast operations: the updates after a series of fast hides. */
    public void shrinkUpdateAfterFastHide(Model model) {
        // fastHidden is null when no fast hide has happened since the last update. Relations are
        // updated in any case.
        if (model.shrinkManagerIsActive() && fastHidden != null) {
            model.getShrinkManager().shrinkAffectedRegions(new Vector<Element>(fastHidden));
        }
        model.updateRelations();
        // Reset, so the next series starts with an empty record.
        fastHidden = null;
    }

    //
    // helpers
    //

    private static List<Hidestep> asList(Hidestep hs) {
        List<Hidestep> l = new ArrayList<Hidestep>();
        l.add(hs);
        return l;
    }

    private static boolean canHide(Element e) {
        // Invisible elements count as not hideable, so an element is never put into a second step
        // while it is hidden.
        return e != null && !e.isDeleted() && !e.isCanvasConnector() && e.hasHideableComponent()
                && e.getPresentation() != null && e.isVisible();
    }

    private static boolean isAttribute(Element e) {
        return ElementTypes.isTextContainer(e) && ((TextContainer) e).getSpecification() != null
                && AttributeTypes.isSeemeAttribute(((TextContainer) e).getSpecification().getType());
    }

    /** The next visible parent that keeps hide steps, else the canvas connector. */
    private Element ownerOf(Element e) {
        Element p = e.getParent();
        // Walks up until the canvas connector or a visible element with a hideable component.
        while (p != null && !p.isCanvasConnector() && !(p.hasHideableComponent() && p.isVisible())) {
            p = p.getParent();
        }
        // If the walk ends at the top or at a canvas connector without a hideable component, the
        // model's canvas connector owns the step.
        return p != null && p.hasHideableComponent() ? p : getModel().getCanvasConnector();
    }

    private Hidestep hideInNewStep(Element element, boolean exclusive) {
        if (!canHide(element)) {
            return null;
        }
        Hidestep hs = new Hidestep(ownerOf(element));
        element.getHideableComponent().hideIn(hs, exclusive);
        return register(hs);
    }

    /** Puts a filled step into its owner's list; an empty step is dropped. */
    private static Hidestep register(Hidestep hs) {
        // Empty steps never enter a list, so a mousehole never stands for nothing. null is
        // returned for them.
        if (hs == null || hs.isEmpty()) {
            return null;
        }
        Element owner = hs.getOwner();
        owner.getHideableComponent().getHidestepList().add(hs);
        owner.getHideableComponent().updateMousehole();
        return hs;
    }

    /** Keeps only the elements none of whose ancestors is in the list. */
    private static List<Element> topmost(List<Element> elements) {
        Set<Element> set = new HashSet<Element>(elements);
        List<Element> result = new ArrayList<Element>();
        for (Element e : elements) {
            boolean inner = false;
            for (Element p = e.getParent(); p != null && !inner; p = p.getParent()) {
                inner = set.contains(p);
            }
            // Duplicates in the input are taken only once.
            if (!inner && !result.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }

    private List<Hidestep> hideGrouped(List<Element> elements) {
        // A linked map, so steps are registered in the order their owners were first met. The last
        // registered is the one a mousehole shows first.
        Map<Element, Hidestep> steps = new LinkedHashMap<Element, Hidestep>();
        for (Element e : elements) {
            if (!canHide(e)) {
                continue;
            }
            Element owner = ownerOf(e);
            Hidestep hs = steps.get(owner);
            if (hs == null) {
                hs = new Hidestep(owner);
                steps.put(owner, hs);
            }
            e.getHideableComponent().hideIn(hs, false);
        }
        List<Hidestep> result = new ArrayList<Hidestep>();
        for (Hidestep hs : steps.values()) {
            // register can give null for a step that stayed empty; afterHide skips nulls.
            result.add(register(hs));
        }
        return result;
    }

    private static List<Element> owners(Element element, boolean allLevels) {
        List<Element> owners = new ArrayList<Element>();
        owners.add(element);
        if (allLevels) {
            owners.addAll(element.getAllChilds());
        }
        return owners;
    }

    private void hideMatching(Element element, boolean allLevels, Predicate<Element> match) {
        // The step belongs to the element itself.
        Hidestep hs = new Hidestep(element);
        for (Element e : allLevels ? element.getAllChilds() : element.getChilds()) {
            if (match.test(e) && canHide(e)) {
                e.getHideableComponent().hideIn(hs, false);
            }
        }
        afterHide(asList(register(hs)));
    }

    /** Shows elements hidden as targets that match, with what was hidden inside them. */
    private void showMatching(Element element, boolean allLevels, Predicate<Element> match) {
        List<Element> owners = owners(element, allLevels);
        List<Element> shown = new ArrayList<Element>();
        for (Element owner : owners) {
            for (Hidestep hs : stepsOf(owner)) {
                Set<Element> roots = new HashSet<Element>();
                for (Presentation p : hs.getPresentations()) {
                    Element k = p.getKompositum();
                    // Roots are only matching targets (hidden exclusively, not as children) inside
                    // the element: direct children, or at any depth with allLevels.
                    if (p.isHiddenExclusive() && match.test(k) && (allLevels ? isWithin(k, element) : k.getParent() == element)) {
                        roots.add(k);
                    }
                }
                if (!roots.isEmpty()) {
                    // Each root is shown with everything inside it. Other elements of the step
                    // stay hidden.
                    shown.addAll(showSubset(hs, k -> isWithinAny(k, roots)));
                }
            }
        }
        afterShow(shown);
    }

    private static List<Hidestep> stepsOf(Element owner) {
        HidestepList list = owner.getHidestepList();
        // A copy, so showing may change the owner's list while callers loop.
        return list == null ? new ArrayList<Hidestep>() : new ArrayList<Hidestep>(list.getHidesteps());
    }

    private static List<Relation> relationsAt(Element element, boolean allLevels) {
        // A copy, so adding the children's relations leaves the element's own list unchanged.
        List<Relation> relations = new ArrayList<Relation>(element.getRelations());
        if (allLevels) {
            for (Element c : element.getAllChilds()) {
                for (Relation r : c.getRelations()) {
                    if (!relations.contains(r)) {
                        relations.add(r);
                    }
                }
            }
        }
        return relations;
    }

    private static void hideRelationsInto(Hidestep hs, Collection<Relation> relations, boolean withAP) {
        for (Relation r : relations) {
            if (!canHide(r)) {
                continue;
            }
            // Only a relation's own hideable component takes withAP. Other components ignore it.
            if (r.getHideableComponent() instanceof HideableComponentOfRelation) {
                ((HideableComponentOfRelation) r.getHideableComponent()).hideIn(hs, false, withAP);
            } else {
                r.getHideableComponent().hideIn(hs, false);
            }
        }
    }

    /** True if the element is the relation, one of its points or inside it. */
    private static boolean belongsTo(Element k, Collection<? extends Element> relations) {
        // A relation point belongs to its relation even when its parent lies elsewhere.
        if (k instanceof RelationPoint && relations.contains(((RelationPoint) k).getRelation())) {
            return true;
        }
        for (Element e = k; e != null; e = e.getParent()) {
            if (relations.contains(e)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isWithin(Element k, Element element) {
        for (Element e = k; e != null; e = e.getParent()) {
            if (e == element) {
                return true;
            }
        }
        // A relation point also counts as inside the element when its relation is.
        return k instanceof RelationPoint && ((RelationPoint) k).getRelation() != null
                && isWithin(((RelationPoint) k).getRelation(), element);
    }

    private static boolean isWithinAny(Element k, Set<Element> roots) {
        for (Element root : roots) {
            if (isWithin(k, root)) {
                return true;
            }
        }
        return false;
    }

    private List<Element> showStep(Hidestep hs, boolean withRelations) {
        if (hs == null) {
            return new ArrayList<Element>();
        }
        if (withRelations) {
            return showSubset(hs, k -> true);
        }
        // Relations hidden as targets of the step, with their points and contents, stay hidden
        // unless withRelations is set.
        Set<Element> kept = new HashSet<Element>();
        for (Presentation p : hs.getPresentations()) {
            if (p.isHiddenExclusive() && ElementTypes.isRelation(p.getKompositum())) {
                kept.add(p.getKompositum());
            }
        }
        for (Presentation p : hs.getPresentations()) {
            // As soon as one element is outside these relations, only such elements are shown.
            if (!belongsTo(p.getKompositum(), kept)) {
                return showSubset(hs, k -> !belongsTo(k, kept));
            }
        }
        // a step of relations only, as hiding the relations of an element makes, shows them
        return showSubset(hs, k -> true);
    }

    /**
     * Shows the elements of the step that are taken. What is not taken stays hidden in a new step
     * put in the place of the old one; the old step itself is not changed, since snapshots keep it.
     *
     * @return the elements shown
     */
    private List<Element> showSubset(Hidestep hs, Predicate<Element> take) {
        Element owner = hs.getOwner();
        Hidestep rest = new Hidestep(owner);
        List<Element> shown = new ArrayList<Element>();
        for (Presentation p : hs.getPresentations()) {
            Element k = p.getKompositum();
            // Deleted elements are neither shown nor kept, so they leave the step.
            if (k.isDeleted()) {
                continue;
            }
            if (take.test(k)) {
                shown.add(k);
            } else {
                rest.add(p);
                if (k.hasHideableComponent()) {
                    // Remaining elements point to the replacement step, so a later unhide finds
                    // them there.
                    k.getHideableComponent().setHidingHidestep(rest);
                }
            }
        }
        // shown in the order of hiding, so a text sees its parent visible again
        for (Element k : shown) {
            if (k.hasHideableComponent()) {
                k.getHideableComponent().show();
            } else {
                k.setVisible(true);
            }
        }
        HidestepList list = owner.getHidestepList();
        if (list != null) {
            // An empty rest removes the step. Otherwise the rest takes the old step's place,
            // keeping the order of the list.
            if (rest.isEmpty()) {
                list.remove(hs);
            } else {
                list.replace(hs, rest);
            }
        }
        updateMouseholes(owner, shown);
        return shown;
    }

    private static void updateMouseholes(Element owner, List<Element> shown) {
        if (owner.hasHideableComponent()) {
            owner.getHideableComponent().updateMousehole();
        }
        for (Element k : shown) {
            // A shown mousehole belongs to its parent, so the parent's mousehole state is
            // refreshed.
            if (k instanceof Mousehole && k.getParent() != null && k.getParent().hasHideableComponent()) {
                k.getParent().getHideableComponent().updateMousehole();
            } else if (k.hasHideableComponent()) {
                k.getHideableComponent().updateMousehole();
            }
        }
    }

    private List<Element> unhide(Element element) {
        if (element == null || !element.hasHideableComponent()) {
            return new ArrayList<Element>();
        }
        Hidestep hs = element.getHideableComponent().getHidingHidestep();
        if (hs == null) {
            LOGGER.debug("unhide: no hide step for " + element);
            return new ArrayList<Element>();
        }
        // Only the element and what lies inside it are shown from its hiding step. Other elements
        // of that step stay hidden.
        return showSubset(hs, k -> isWithin(k, element));
    }

    private List<Element> unhideAll(Element element) {
        List<Element> shown = new ArrayList<Element>();
        boolean changed = true;
        // Repeats until a whole pass shows nothing. Showing a step can bring up elements that own
        // steps of their own, and owners are taken again on each pass.
        while (changed) {
            changed = false;
            for (Element owner : owners(element, true)) {
                HidestepList list = owner.getHidestepList();
                // Showing with take-all leaves the rest empty, so showSubset removes the last step
                // and the list shrinks each round.
                while (list != null && !list.isEmpty()) {
                    shown.addAll(showSubset(list.getLast(), k -> true));
                    changed = true;
                }
            }
        }
        return shown;
    }

    private void rememberFast(Hidestep hs) {
        if (hs == null) {
            return;
        }
        if (fastHidden == null) {
            fastHidden = new ArrayList<Element>();
        }
        // Recorded for the shrinker update in shrinkUpdateAfterFastHide.
        fastHidden.addAll(hs.getCompositionsOfPresentations());
    }

    private void afterHide(List<Hidestep> steps) {
        Vector<Element> affected = new Vector<Element>();
        for (Hidestep hs : steps) {
            if (hs != null) {
                affected.addAll(hs.getCompositionsOfPresentations());
            }
        }
        // Nothing was hidden, so the shrinker and relations are left as they are.
        if (affected.isEmpty()) {
            return;
        }
        if (getModel().shrinkManagerIsActive()) {
            getModel().getShrinkManager().shrinkAffectedRegions(affected);
        }
        getModel().updateRelations();
    }

    /** After fast show steps only the anchor points of shown elements go back to their parents. */
    private void fastShown(List<Element> shown) {
        if (!shown.isEmpty()) {
            getModel().getBacksnapManager().restoreAnchorPoints(shown);
        }
    }

    private void afterShow(List<Element> shown) {
        if (shown.isEmpty()) {
            return;
        }
        // Anchor points return to their parents before relations are updated, so relations end at
        // them again.
        getModel().getBacksnapManager().restoreAnchorPoints(shown);
        getModel().updateRelations();
        if (getModel().shrinkManagerIsActive()) {
            getModel().getShrinkManager().expandAllAndShrink();
        }
    }
}
