package seeme.model.structure.hideable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The hide steps of an element in the order they were made; the last one is shown first.
 */
public class HidestepList implements Serializable {

    private static final long serialVersionUID = -3382917746521034491L;

    private final List<Hidestep> hidesteps = new ArrayList<Hidestep>();

    public HidestepList() {
    }

    /**
     * Copies the steps (not the steps' contents) of another list; used by snapshots.
     */
    public HidestepList(HidestepList other) {
        if (other != null) {
            // The step objects are shared, so a change to a step shows in both lists. A null
            // source gives an empty list.
            hidesteps.addAll(other.getHidesteps());
        }
    }

    public List<Hidestep> getHidesteps() {
        // Returns the live list, not a copy.
        return hidesteps;
    }

    /**
     * @return the step made last, or null if the list is empty
     */
    public Hidestep getLast() {
        return hidesteps.isEmpty() ? null : hidesteps.get(hidesteps.size() - 1);
    }

    public boolean isEmpty() {
        return hidesteps.isEmpty();
    }

    public int size() {
        return hidesteps.size();
    }

    public void add(Hidestep hidestep) {
        // Each step appears at most once.
        if (!hidesteps.contains(hidestep)) {
            hidesteps.add(hidestep);
        }
    }

    public boolean remove(Hidestep hidestep) {
        return hidesteps.remove(hidestep);
    }

    public boolean contains(Hidestep hidestep) {
        return hidesteps.contains(hidestep);
    }

    /**
     * Puts a step in the place of another one; appends it if the old one is not in the list.
     */
    public void replace(Hidestep old, Hidestep replacement) {
        // Example: with [a, b], replace(a, d) gives [d, b], and replace(c, d) gives [a, b, d].
        int index = hidesteps.indexOf(old);
        if (index < 0) {
            add(replacement);
        } else {
            hidesteps.set(index, replacement);
        }
    }
}
