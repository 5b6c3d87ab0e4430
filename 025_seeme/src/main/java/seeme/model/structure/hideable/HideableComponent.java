/*
 * Keeps an element's hide bookkeeping and drives the recursive part of hiding. The public hide
 * methods pass the element to the model. hideIn, hideAsChild and hideAsPart each mark the
 * presentation through hideInto and, only when that succeeds, walk the children through
 * hideChildren. show reverses the marking, and updateMousehole derives the mousehole's visibility
 * from the presentation and the hide step list.
 */
package seeme.model.structure.hideable;

import java.util.ArrayList;

import seeme.model.structure.Element;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Mousehole;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.presentable.Presentation;

/**
 * Standard hide component. The hide state itself lies in the element's presentation (visible,
 * hidden as child, hidden exclusive, hidden by backsnap); this component keeps the hide steps
 * made into the element, the step that hid it and its mousehole.
 */
public class HideableComponent extends Kompositum implements Hideable {

    private static final long serialVersionUID = 7140289351870926153L;

    private HidestepList hidestepList = new HidestepList();

    /**
     * Null while the element is shown; hideInto sets it and show clears it.
     */
    private Hidestep hidingHidestep;

    private boolean alwaysHideWithParent;

    private InnerMousehole innerMousehole;

    public HideableComponent(Element kompositum) {
        super(kompositum);
    }

    public void hide() {
        kompositum.getModel().hide(kompositum);
    }

    public void hide(Hidestep hidestep) {
        kompositum.getModel().hide(kompositum, hidestep);
    }

    public boolean isHidden() {
        Presentation p = kompositum.getPresentation();
        return p != null && !p.isVisible();
    }

    public HidestepList getHidestepList() {
        return getOwnHidestepList();
    }

    /**
     * @return the list kept by this component itself, even where a subclass shares another one
     */
    public HidestepList getOwnHidestepList() {
        // setHidestepList may store null, so the list is re-created here and this getter never
        // returns null.
        if (hidestepList == null) {
            hidestepList = new HidestepList();
        }
        return hidestepList;
    }

    public void setHidestepList(HidestepList hidestepList) {
        this.hidestepList = hidestepList;
    }

    public Hidestep getHidingHidestep() {
        return hidingHidestep;
    }

    public void setHidingHidestep(Hidestep hidestep) {
        this.hidingHidestep = hidestep;
    }

    public boolean hasHidingHidestep() {
        return hidingHidestep != null;
    }

    public boolean isAlwaysHideWithParent() {
        return alwaysHideWithParent;
    }

    public void setAlwaysHideWithParent(boolean alwaysHideWithParent) {
        this.alwaysHideWithParent = alwaysHideWithParent;
    }

    public InnerMousehole getInnerMousehole() {
        return innerMousehole;
    }

    public void setInnerMousehole(InnerMousehole innerMousehole) {
        this.innerMousehole = innerMousehole;
        // A newly set mousehole takes the visibility that matches the current steps at once.
        updateMousehole();
    }

    public void hideIn(Hidestep hidestep, boolean exclusive) {
        // Children are visited only when this element was newly hidden. An element that was
        // already hidden keeps its former step, and its subtree is not walked again.
        if (hideInto(hidestep, false)) {
            hideChildren(hidestep, exclusive);
        }
    }

    public void hideAsChild(Hidestep hidestep, boolean exclusive) {
        // In an exclusive hide only parts go with the parent. Any other child stays visible, and
        // returning here also leaves its own children untouched.
        if (exclusive && !isAlwaysHideWithParent()) {
            return;
        }
        if (hideInto(hidestep, true)) {
            hideChildren(hidestep, exclusive);
        }
    }

    public void hideAsPart(Hidestep hidestep) {
        if (hideInto(hidestep, true)) {
            // Passing exclusive as false makes every child of a part follow it, whatever its own
            // flag says.
            hideChildren(hidestep, false);
        }
    }

    /**
     * Marks the presentation hidden and adds it to the step.
     *
     * @return false if the element was hidden already, which leaves it in its former step
     */
    protected boolean hideInto(Hidestep hidestep, boolean asChild) {
        Presentation p = kompositum.getPresentation();
        // A missing presentation, or one that is already invisible for any reason (backsnap
        // included), is not added to the step.
        if (p == null || !p.isVisible()) {
            return false;
        }
        p.setVisible(false);
        // Exactly one of the two flags is set, depending on whether the element is hidden as a
        // target or as a child.
        if (asChild) {
            p.setHiddenAsChild(true);
        } else {
            p.setHiddenExclusive(true);
        }
        hidestep.add(p);
        hidingHidestep = hidestep;
        return true;
    }

    protected void hideChildren(Hidestep hidestep, boolean exclusive) {
        // The loop runs over a copy, so it does not rely on the live child list staying unchanged
        // while children are hidden.
        for (Element child : new ArrayList<Element>(kompositum.getChilds())) {
            // A child without a hideable component is skipped, and so is its whole subtree.
            if (child.hasHideableComponent()) {
                child.getHideableComponent().hideAsChild(hidestep, exclusive);
            }
        }
    }

    public void show() {
        Presentation p = kompositum.getPresentation();
        if (p != null) {
            p.setHiddenAsChild(false);
            p.setHiddenExclusive(false);
            // an element also collapsed by a backsnap stays invisible until the backsnap ends
            p.setVisible(!p.isHiddenByBacksnap());
        }
        // The hiding step is cleared even when there is no presentation.
        hidingHidestep = null;
    }

    public void updateMousehole() {
        OuterMousehole outerMousehole = kompositum.getOuterMousehole();
        // The inner mousehole is preferred whenever both kinds exist.
        Mousehole mousehole = innerMousehole != null ? innerMousehole : outerMousehole;
        if (mousehole == null || mousehole.getPresentation() == null) {
            return;
        }
        HidestepList list = getHidestepList();
        Presentation p = kompositum.getPresentation();
        // An element that is visible and has two steps shows its mousehole; an empty list or a
        // hidden element hides it.
        boolean visible = p != null && p.isVisible() && list != null && !list.isEmpty();
        mousehole.getPresentation().setVisible(visible);
        if (visible) {
            mousehole.getPresentation().setHiddenAsChild(false);
            mousehole.getPresentation().setHiddenExclusive(false);
        }
        if (outerMousehole != null) {
            // getHidestepList is the list a subclass may share. getLast gives null on an empty
            // list, so the outer mousehole then holds no step.
            outerMousehole.setHidestep(list == null ? null : list.getLast());
        }
    }
}
