package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * A backup of the hide state of a model or of a part of it, to be put back later (the shrinker's
 * edit mode, the SOM export and import).
 */
public class HideStatusOfModel implements Serializable {

    private static final long serialVersionUID = 3046172830549018272L;

    private Vector<HideStatusOfElement> hideStatesList = new Vector<HideStatusOfElement>();

    public Vector<HideStatusOfElement> getHideStatesList() {
        return hideStatesList;
    }

    public void setHideStatesList(Vector<HideStatusOfElement> hideStatesList) {
        this.hideStatesList = hideStatesList;
    }

    /**
     * Backs up the hide state of all elements of the model.
     */
    public void backupHideStateOfModel(Model model) {
        // The canvas connector and all elements below it.
        backupHideStateOfElement(model.getCanvasConnector());
    }

    /**
     * Backs up the hide state of the element and of all elements below it.
     */
    public void backupHideStateOfElement(Element element) {
        // Elements without a presentation have no hide state and are skipped.
        if (element.getPresentation() != null) {
            hideStatesList.add(new HideStatusOfElement(element));
        }
        for (Element e : element.getAllChilds()) {
            if (e.getPresentation() != null) {
                hideStatesList.add(new HideStatusOfElement(e));
            }
        }
    }

    /**
     * Puts the backed-up states back. Hidden elements of states without hide steps (read from a
     * file) are put into one hide step per visible parent, so they can be shown again.
     */
    public void restoreHideStateOfModel(Model model) {
        // All flags are restored first. The rebuilding pass below reads hasHidingHidestep and
        // hiddenAsChild as restored.
        for (HideStatusOfElement state : hideStatesList) {
            state.restore();
        }
        Map<Element, Hidestep> steps = new HashMap<Element, Hidestep>();
        for (HideStatusOfElement state : hideStatesList) {
            Element e = state.getElement();
            // Only targets of a hide (hidden exclusively) that have no hide steps and are not
            // already in a step get a new step. Elements hidden as children enter through
            // collectHiddenChildren.
            if (state.hasHidesteps() || !state.isHiddenExclusive() || e.isDeleted() || !e.hasHideableComponent()
                    || e.getHideableComponent().hasHidingHidestep()) {
                continue;
            }
            // The owner is the direct parent, or the canvas connector for a top element.
            Element owner = e.getParent() != null ? e.getParent() : model.getCanvasConnector();
            Hidestep hs = steps.get(owner);
            if (hs == null) {
                hs = new Hidestep(owner);
                steps.put(owner, hs);
            }
            hs.add(e.getPresentation());
            e.getHideableComponent().setHidingHidestep(hs);
            collectHiddenChildren(e, hs);
        }
        for (Map.Entry<Element, Hidestep> entry : steps.entrySet()) {
            // An owner without a hideable component gets no list entry. Its elements still point
            // to the step through their hiding step.
            if (entry.getKey().hasHideableComponent()) {
                entry.getKey().getHideableComponent().getHidestepList().add(entry.getValue());
            }
        }
        // Mouseholes are refreshed for every element, since steps were added to lists directly.
        List<Element> all = new ArrayList<Element>(model.getAllElements());
        for (Element e : all) {
            if (e.hasHideableComponent()) {
                e.getHideableComponent().updateMousehole();
            }
        }
        model.updateRelations();
        model.repaint();
    }

    /**
     * Compares by identity, with a linear search per call.
     */
    private boolean hasState(Element element) {
        for (HideStatusOfElement state : hideStatesList) {
            if (state.getElement() == element) {
                return true;
            }
        }
        return false;
    }

    private void collectHiddenChildren(Element element, Hidestep hs) {
        for (Element child : element.getChilds()) {
            // children a file has no state of (texts, segment lines, mouseholes) are hidden with it
            if (child.getPresentation() != null
                    && (child.getPresentation().isHiddenAsChild() || (child.isVisible() && !hasState(child)))
                    && child.hasHideableComponent() && !child.getHideableComponent().hasHidingHidestep()) {
                child.getPresentation().setHiddenAsChild(true);
                child.getPresentation().setVisible(false);
                hs.add(child.getPresentation());
                child.getHideableComponent().setHidingHidestep(hs);
                collectHiddenChildren(child, hs);
            }
        }
    }
}
