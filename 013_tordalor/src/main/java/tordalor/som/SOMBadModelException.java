package tordalor.som;

import java.util.Collection;
import java.util.Collections;

import seeme.model.structure.Element;

/**
 * The model cannot be converted to SOM; names the elements that cause it.
 */
public class SOMBadModelException extends SOMException {
    private static final long serialVersionUID = -5800410567914736745L;

    /**
     * Starts as the immutable empty set, so a model failure without named elements still gives an
     * empty collection.
     */
    private Collection<? extends Element> badElements = Collections.emptySet();

    public SOMBadModelException(String aMessage) {
        super(aMessage);
    }

    /**
     * @return the elements causing the failure; empty if none are known
     */
    public Collection<? extends Element> getBadElements() {
        return badElements;
    }

    /**
     * The collection is kept as given, not copied; a null passed here is what getBadElements
     * returns.
     */
    public void setBadElements(Collection<? extends Element> aBadElements) {
        badElements = aBadElements;
    }
}
