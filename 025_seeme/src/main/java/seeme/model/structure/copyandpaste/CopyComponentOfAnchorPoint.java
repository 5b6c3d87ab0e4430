package seeme.model.structure.copyandpaste;

import java.util.Set;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;

/**
 * Copy component of an anchor point, which is copied only together with its relation.
 */
public class CopyComponentOfAnchorPoint extends CopyComponent {
    private static final long serialVersionUID = 7789398263051474338L;

    public CopyComponentOfAnchorPoint(AnchorPoint kompositum) {
        super(kompositum);
    }

    /** Goes along only when its relation is copied. */
    @Override
    protected boolean isCopiedWith(Set<Element> closure) {
        // An anchor point of a copied element whose relation is not copied is dropped, so no
        // relation is left half made.
        return closure.contains(((AnchorPoint) getKompositum()).getRelation());
    }
}
