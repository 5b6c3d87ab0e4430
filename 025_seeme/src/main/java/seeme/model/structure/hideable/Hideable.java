package seeme.model.structure.hideable;

import seeme.model.structure.InnerMousehole;

/**
 * Hiding and showing of an element: its own hide steps, the step that hid it, its mousehole and
 * the primitives the hide manager builds its operations from.
 */
public interface Hideable {

    /** Hides the element in a new hide step of its parent, with the model's updates. */
    public void hide();

    /** Hides the element in the given hide step, with the model's updates. */
    public void hide(Hidestep hidestep);

    /**
     * True while the element's presentation exists and is invisible; an element without a
     * presentation is not hidden. Subclasses may count further cases as hidden.
     */
    public boolean isHidden();

    /** The steps hidden into this element, shown again through its mousehole. */
    public HidestepList getHidestepList();

    /**
     * The list may be shared with other elements, so setting it can change what they see as well.
     */
    public void setHidestepList(HidestepList hidestepList);

    /** The step that hid this element, or null while it is shown. */
    public Hidestep getHidingHidestep();

    /**
     * Set when the element is hidden into a step and null again once it is shown.
     */
    public void setHidingHidestep(Hidestep hidestep);

    /**
     * Same as a non-null hiding step.
     */
    public boolean hasHidingHidestep();

    /**
     * True for parts of the parent (texts, segments, mouseholes): they are hidden whenever the
     * parent is, also when only the parent itself is hidden.
     */
    public boolean isAlwaysHideWithParent();

    public void setAlwaysHideWithParent(boolean alwaysHideWithParent);

    public InnerMousehole getInnerMousehole();

    public void setInnerMousehole(InnerMousehole innerMousehole);

    /**
     * Hides the element as the target of a hide step, and its children; with exclusive only the
     * children that are parts of it.
     */
    public void hideIn(Hidestep hidestep, boolean exclusive);

    /** Hides the element because its parent is hidden in the step. */
    public void hideAsChild(Hidestep hidestep, boolean exclusive);

    /** Hides the element, whatever kind it is, as a part of something hidden in the step. */
    public void hideAsPart(Hidestep hidestep);

    /** Makes the element visible again after its hide step was shown. */
    public void show();

    /** Shows the mousehole while there are hide steps and the element is visible. */
    public void updateMousehole();
}
