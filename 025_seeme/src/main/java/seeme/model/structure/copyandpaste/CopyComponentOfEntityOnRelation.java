package seeme.model.structure.copyandpaste;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Copy component of an entity on a relation, which is copied only together with its relation.
 */
public class CopyComponentOfEntityOnRelation extends CopyComponent {
    private static final long serialVersionUID = 3331547196290612478L;

    public CopyComponentOfEntityOnRelation(Element kompositum) {
        super(kompositum);
    }

    /** Goes along only when its parent is copied. */
    @Override
    protected boolean isCopiedWith(Set<Element> closure) {
        // Dropped when the parent is not in the closure, and collect then drops this element's
        // descendants as well.
        return closure.contains(getKompositum().getParent());
    }
}
