// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the results of a brainstorming sync service: the faults that kept a command, or a part
 * of it, from being carried out.
 */
public abstract class BaseBrainstormingResult {

    private List<String> faults = new ArrayList<>();

    /**
     * @return the fault texts, empty when the command was carried out; the list itself
     */
    public List<String> getFaults() {
        return faults;
    }

    public void setFaults(List<String> faults) {
        this.faults = faults;
    }
}
