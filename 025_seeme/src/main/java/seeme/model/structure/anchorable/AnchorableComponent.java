package seeme.model.structure.anchorable;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;

/**
 * Marks an element as one that relations can be anchored at (see Element.isAnchorable()).
 * Elements that cannot be anchored, such as texts and relations, have none.
 */
public class AnchorableComponent extends Kompositum {
    private static final long serialVersionUID = -1796318937562339357L;

    public AnchorableComponent(Element kompositum) {
        // Holds no state: having this component is what makes an element anchorable.
        super(kompositum);
    }
}
