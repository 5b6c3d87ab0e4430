package seeme.model.structure;

/**
 * The element set that holds every type.
 */
public class ElementSet_AllElements extends ElementSet {

    private static final long serialVersionUID = 7306358566151843262L;

    /**
     * The type is never looked at, so every element matches this set.
     */
    @Override
    public boolean contains(String type) {
        return true;
    }
}
