package seeme.model.structure;

import seeme.model.structure.utils.builder.DefaultEntityOnRelationBuilder;
import seeme.model.structure.utils.builder.IElementBuilder;

/**
 * An entity drawn on a relation (type ENTITY_ON_RELATION), e.g. the object passed along a flow.
 * The relation is its parent; it keeps its place on the relation's line.
 */
public class EntityOnRelation extends BasicElement implements ElementOnRelation {
    private static final long serialVersionUID = 1875519304466123427L;

    private ElementOnRelation.BasePoint basePoint = new ElementOnRelation.BasePoint();

    /**
     * Creates the entity on the relation with its upper left corner at (x, y) and takes its base
     * point there; if the relation does not pass through it, it is centred on the relation.
     */
    public EntityOnRelation(Relation relation, double x, double y) {
        super(relation, "ENTITY_ON_RELATION", DefaultEntityOnRelationBuilder.getInstance());
        // The position must be set before the base point is calculated, because the calculation
        // starts from it.
        setPosition(x, y);
        // If no base point is found on the line, reset places the entity centred on the relation.
        if (!calcBasePointPosition()) {
            basePoint.reset(this, relation);
        }
    }

    @Override
    public IElementBuilder getBuilder() {
        return DefaultEntityOnRelationBuilder.getInstance();
    }

    /**
     * @return the relation the entity sits on, <code>null</code> if it is not on one
     */
    public Relation getRelation() {
        // Also null when the parent is another kind of element; the base point then gets a null
        // relation.
        return getParent() instanceof Relation ? (Relation) getParent() : null;
    }

    /**
     * @param number 1 for the first, 2 for the second point of the segment the entity sits on
     * @return that relation point, <code>null</code> if there is no such segment
     */
    public RelationPoint getBaseRelationPoint(int number) {
        return basePoint.getRelationPoint(getRelation(), number);
    }

    @Override
    public boolean calcBasePointPosition() {
        return basePoint.calc(this, getRelation());
    }

    @Override
    public void restoreBasePointPosition() {
        basePoint.restore(this, getRelation());
    }

    /**
     * This keeps the stored base segment in step when a way point is inserted at the index.
     */
    @Override
    public void wayPointAddedNotification(int index) {
        basePoint.wayPointAdded(getRelation(), index);
    }
}
