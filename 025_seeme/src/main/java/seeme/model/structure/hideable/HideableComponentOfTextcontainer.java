package seeme.model.structure.hideable;

import seeme.model.structure.Element;
import seeme.model.structure.presentable.Presentation;

/**
 * Hide component of a text container. A text cannot be visible while the element it belongs to
 * is hidden: shown on its own it waits, hidden as a child, in the step that hid its parent.
 */
public class HideableComponentOfTextcontainer extends HideableComponent {

    private static final long serialVersionUID = -1805539436130470272L;

    public HideableComponentOfTextcontainer(Element kompositum) {
        super(kompositum);
    }

    @Override
    public void show() {
        Element parent = kompositum.getParent();
        Presentation p = kompositum.getPresentation();
        // Applies only when the parent is still invisible and was hidden by a step. A parent that
        // is invisible without a step lets the text show.
        if (parent != null && p != null && !parent.isVisible() && parent.hasHideableComponent()
                && parent.getHideableComponent().hasHidingHidestep()) {
            Hidestep parentStep = parent.getHideableComponent().getHidingHidestep();
            p.setHiddenExclusive(false);
            p.setHiddenAsChild(true);
            p.setVisible(false);
            // The text joins the parent's step, so showing that step later brings the text back
            // with it.
            parentStep.add(p);
            setHidingHidestep(parentStep);
            return;
        }
        super.show();
    }
}
