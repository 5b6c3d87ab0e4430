package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.presentable.Presentation;

/**
 * One hide operation: the presentations made invisible together. A hide step lies in the hide step
 * list of its owner, the visible element that shows it again (through its mousehole or the show
 * menu).
 */
public class Hidestep implements Serializable {

    private static final long serialVersionUID = 4921839201837462011L;

    /**
     * Fixed at construction, because makeShowStep reaches the model through it.
     */
    private final Element owner;

    private final List<Presentation> presentations = new ArrayList<Presentation>();

    /**
     * @param owner the element whose hide step list takes this step
     */
    public Hidestep(Element owner) {
        this.owner = owner;
    }

    public Element getOwner() {
        return owner;
    }

    /**
     * @return the presentations hidden in this step, in the order they were hidden
     */
    public List<Presentation> getPresentations() {
        // Returns the live list, not a copy, so changes go straight into the step.
        return presentations;
    }

    /**
     * @return the elements of the hidden presentations, as a new list
     */
    public List<Element> getCompositionsOfPresentations() {
        List<Element> elements = new ArrayList<Element>(presentations.size());
        for (Presentation p : presentations) {
            elements.add(p.getKompositum());
        }
        return elements;
    }

    public void add(Presentation presentation) {
        // Null and duplicates are ignored. Hiding the same presentation twice leaves one entry.
        if (presentation != null && !presentations.contains(presentation)) {
            presentations.add(presentation);
        }
    }

    public boolean remove(Presentation presentation) {
        // Returns true only if the presentation was in the step.
        return presentations.remove(presentation);
    }

    /**
     * @return true if the presentation of the element belongs to this step
     */
    public boolean contains(Element element) {
        for (Presentation p : presentations) {
            // Compares by identity, not by equals.
            if (p.getKompositum() == element) {
                return true;
            }
        }
        return false;
    }

    public boolean isEmpty() {
        return presentations.isEmpty();
    }

    /**
     * Shows the elements of this step again. This goes through the owner's model, so relations,
     * mouseholes and the shrinker follow.
     */
    public void makeShowStep() {
        // The owner must have a model, because there is no null check.
        owner.getModel().makeShowStep(this);
    }
}
