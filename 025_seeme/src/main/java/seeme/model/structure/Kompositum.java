package seeme.model.structure;

import java.io.Serializable;

/**
 * Base of every component of an {@link Element}: a component knows the element it belongs to.
 */
public abstract class Kompositum implements Serializable {

    private static final long serialVersionUID = 4177306911542541395L;

    /** The element this component belongs to. */
    protected Element kompositum;

    /**
     * The owner can be replaced later through setKompositum.
     */
    public Kompositum(Element kompositum) {
        this.kompositum = kompositum;
    }

    /**
     * @return the element this component belongs to
     */
    public Element getKompositum() {
        return kompositum;
    }

    /**
     * Moves this component to another element (used when copies get their components).
     */
    public void setKompositum(Element kompositum) {
        // Only this back reference changes; the element's own reference to the component is not
        // touched here.
        this.kompositum = kompositum;
    }
}
