package seeme.model.structure.hideable;

import java.io.Serializable;

import seeme.model.structure.Element;
import seeme.model.structure.presentable.Presentation;

/**
 * The hide state of one element: its presentation flags and, when taken from the model, its hide
 * steps and the step that hid it.
 */
public class HideStatusOfElement implements Serializable {

    private static final long serialVersionUID = -8152306630926210734L;

    private final Element element;

    private final boolean hiddenAsChild;

    private final boolean hiddenExclusive;

    private final boolean hiddenByBacksnap;

    private HidestepList hidestepList;

    private Hidestep hidingHidestep;

    /**
     * False for the four-flag constructor: such a state carries presentation flags only.
     */
    private boolean withHidesteps;

    public HideStatusOfElement(Element element, boolean hiddenAsChild, boolean hiddenExclusive, boolean hiddenByBacksnap) {
        this.element = element;
        this.hiddenAsChild = hiddenAsChild;
        this.hiddenExclusive = hiddenExclusive;
        this.hiddenByBacksnap = hiddenByBacksnap;
    }

    /**
     * Takes the current hide state of the element, hide steps included.
     */
    public HideStatusOfElement(Element element) {
        // The element needs a presentation here; HideStatusOfModel creates states only for
        // elements that have one.
        this(element, element.getPresentation().isHiddenAsChild(), element.getPresentation().isHiddenExclusive(),
                element.getPresentation().isHiddenByBacksnap());
        if (element.hasHideableComponent()) {
            Hideable h = element.getHideableComponent();
            // The list is copied, so later hiding and showing leave the backup unchanged. The
            // steps themselves are shared; showSubset never changes a step it replaces.
            hidestepList = new HidestepList(h.getHidestepList());
            hidingHidestep = h.getHidingHidestep();
            withHidesteps = true;
        }
    }

    public Element getElement() {
        return element;
    }

    public boolean isHiddenAsChild() {
        return hiddenAsChild;
    }

    public boolean isHiddenExclusive() {
        return hiddenExclusive;
    }

    public boolean isHiddenByBacksnap() {
        return hiddenByBacksnap;
    }

    /**
     * @return true if the element is hidden in this state
     */
    public boolean isHidden() {
        return hiddenAsChild || hiddenExclusive || hiddenByBacksnap;
    }

    /**
     * @return true if the state carries the element's hide steps
     */
    public boolean hasHidesteps() {
        return withHidesteps;
    }

    /**
     * Puts the state back on the element.
     */
    public void restore() {
        Presentation p = element.getPresentation();
        // No presentation or a deleted element: nothing is restored.
        if (p == null || element.isDeleted()) {
            return;
        }
        p.setHiddenAsChild(hiddenAsChild);
        p.setHiddenExclusive(hiddenExclusive);
        p.setHiddenByBacksnap(hiddenByBacksnap);
        // Visible exactly when none of the three hide flags is set.
        p.setVisible(!isHidden());
        if (withHidesteps && element.hasHideableComponent()) {
            // Copied again, so the same backup can be restored more than once.
            element.getHideableComponent().setHidestepList(new HidestepList(hidestepList));
            element.getHideableComponent().setHidingHidestep(hidingHidestep);
        }
    }
}
