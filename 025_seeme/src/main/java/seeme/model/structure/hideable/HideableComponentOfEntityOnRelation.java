package seeme.model.structure.hideable;

import seeme.model.structure.Element;

/**
 * Hide component of an entity placed on a relation: the entity counts as hidden while its
 * relation is hidden, also when the relation is only collapsed by a backsnap.
 */
public class HideableComponentOfEntityOnRelation extends HideableComponent {

    private static final long serialVersionUID = 5513082245097185339L;

    public HideableComponentOfEntityOnRelation(Element kompositum) {
        super(kompositum);
    }

    @Override
    public boolean isHidden() {
        Element relation = kompositum.getParent();
        // A relation that is merely invisible, for example collapsed by a backsnap and without a
        // hiding step, still makes the entity count as hidden.
        return super.isHidden() || (relation != null && !relation.isVisible());
    }
}
