package tordalor.debug.consistency;

import java.util.Arrays;

import seeme.model.structure.Element;

/**
 * A breach of a consistency {@link Rule}: the rule, a message and the elements it concerns.
 */
public class Issue {

    private Rule rule;

    private String message;

    /**
     * Starts empty, so toString prints [] until elements are set.
     */
    private Element[] affectedElements = new Element[0];

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Element[] getAffectedElements() {
        return affectedElements;
    }

    public void setAffectedElements(Element[] affectedElements) {
        this.affectedElements = affectedElements;
    }

    /**
     * @return rule name, message and affected elements, as logged by the Debug plug-in
     */
    @Override
    public String toString() {
        // A missing rule shows as "?"; a missing message prints as null.
        return (rule == null ? "?" : rule.getName()) + ": " + message + " " + Arrays.toString(affectedElements);
    }
}
