package seeme.model.structure;

/**
 * A point of a relation's line: the two {@link AnchorPoint}s at its ends and the {@link WayPoint}s
 * between them. Each point knows its relation; the order of the points is kept by the relation's
 * {@link RelationPointContainer}.
 */
public abstract class RelationPoint extends Element {
    private static final long serialVersionUID = -4279731642266593457L;

    /** The relation this point belongs to. */
    private Relation relation;

    /**
     * Creates a point of the given relation in the relation's model.
     *
     * @param relation the owning relation
     */
    protected RelationPoint(Relation relation) {
        // The model is taken from the relation, so the relation must not be null.
        super(relation.getModel());
        this.relation = relation;
    }

    /**
     * @return the relation this point belongs to
     */
    public Relation getRelation() {
        return relation;
    }

    /**
     * @param relation the relation this point belongs to
     */
    public void setRelation(Relation relation) {
        // Only the back reference changes; the point is not moved between relation point
        // containers.
        this.relation = relation;
    }

    /**
     * @return the point before this one on the relation, <code>null</code> for the first anchor
     */
    public RelationPoint getRelationPointBefore() {
        // The order comes from the relation's container; a point without a relation fails here.
        return getRelation().getRelationPointContainer().getBefore(this);
    }

    /**
     * @return the point behind this one on the relation, <code>null</code> for the last anchor
     */
    public RelationPoint getRelationPointBehind() {
        return getRelation().getRelationPointContainer().getBehind(this);
    }

    /**
     * Steps toward the first anchor and skips hidden points.
     *
     * @return the nearest visible point before this one, or <code>null</code> if there is none
     */
    public RelationPoint getVisibleRelationPointBefore() {
        RelationPoint rp = getRelationPointBefore();
        // This point itself is never returned; if every point up to the first anchor is hidden,
        // the result is null.
        while (rp != null && !rp.isVisible()) {
            rp = rp.getRelationPointBefore();
        }
        return rp;
    }

    /**
     * Steps toward the last anchor and skips hidden points.
     *
     * @return the nearest visible point behind this one, or <code>null</code> if there is none
     */
    public RelationPoint getVisibleRelationPointBehind() {
        RelationPoint rp = getRelationPointBehind();
        // If every point up to the last anchor is hidden, the result is null.
        while (rp != null && !rp.isVisible()) {
            rp = rp.getRelationPointBehind();
        }
        return rp;
    }
}
