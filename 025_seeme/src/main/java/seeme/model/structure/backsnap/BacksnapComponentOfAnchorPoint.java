package seeme.model.structure.backsnap;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Backsnap of an anchor point: while the element it sits on is hidden, the anchor point is shown
 * at the nearest visible parent.
 */
public class BacksnapComponentOfAnchorPoint extends Kompositum {

    private static final long serialVersionUID = 1650442318063532910L;

    public BacksnapComponentOfAnchorPoint(AnchorPoint kompositum) {
        super(kompositum);
    }

    /**
     * @return the anchor point's parent if it is visible, else the nearest visible ancestor (at
     *         last the canvas connector); null without a parent
     */
    public Element getVisibleParent() {
        Element p = kompositum.getParent();
        // Stops at the canvas connector or at an element without a parent, so the result is null
        // only when there is no parent. An element without a presentation counts as not visible.
        while (p != null && !p.isCanvasConnector() && p.getParent() != null
                && (p.getPresentation() == null || !p.isVisible())) {
            p = p.getParent();
        }
        return p;
    }

    /**
     * @return true if the anchor point sits on its own parent, which is visible
     */
    public boolean useParentPosition() {
        Element parent = kompositum.getParent();
        // This is false when the anchor point has snapped back to an ancestor.
        return parent != null && getVisibleParent() == parent;
    }
}
