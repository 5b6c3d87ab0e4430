package seeme.model.structure.copyandpaste;

import java.util.Set;

import seeme.model.structure.Element;

/**
 * Copy component of an outer mousehole, which is copied only together with its element.
 */
public class CopyComponentOfOuterMousehole extends CopyComponent {
    private static final long serialVersionUID = -2480637460519931866L;

    public CopyComponentOfOuterMousehole(Element kompositum) {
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
