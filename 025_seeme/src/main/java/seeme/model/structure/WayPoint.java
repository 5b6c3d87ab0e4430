package seeme.model.structure;

import org.apache.log4j.Logger;

import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfRelationPoint;
import seeme.model.structure.geometric.GeometricRelationPoint;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.PositionableComponentOfRelationPoint;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;

/**
 * A bend of a relation's line between its two anchor points. A way point is embedded in the
 * element it lies on (at first the canvas connector); it is sized 1 by 1 and drawn with the size
 * the defaults give for "WAYPOINT".
 */
public class WayPoint extends RelationPoint {
    private static final long serialVersionUID = -2443651983650177393L;
    private static final Logger LOGGER = Logger.getLogger(WayPoint.class);

    /**
     * Creates a way point of the relation, embedded in the given parent. The caller puts it into
     * the relation's point container.
     *
     * @param parent the element the point is embedded in
     * @param relation the owning relation
     */
    public WayPoint(Element parent, Relation relation) {
        // The relation is set first, then the components; embed and the size setters below follow
        // them.
        super(relation);

        setAlignmentComponent(new AlignmentComponent(this));
        setAttributeComponent(new AttributeComponent(this));
        setDeleteableComponent(new DeleteableComponent(this));
        setPositionable(new PositionableComponentOfRelationPoint(this));
        setEmbedableComponent(new EmbedableComponentOfRelationPoint(this));
        setSnapshotComponent(new SnapshotComponent(this));
        setCopyComponent(new CopyComponent(this));

        // Embedding comes after the embedable component is set. The snapshot base is taken
        // afterwards, so it sees the parent.
        embed(parent);
        setSnapshotBase();

        setPresentation(new Presentation(this));
        setHideableComponent(new HideableComponent(this));
        // A way point is not hidden just because the element it lies on is hidden.
        setAlwaysHideWithParent(false);

        setType("WAYPOINT");
        // The model size is fixed at 1 by 1, including the minimum.
        setWidth(1.0);
        setHeight(1.0);
        setMinimalWidth(1.0);
        setMinimalHeight(1.0);

        setGeometricComponent(new GeometricRelationPoint(this));
        LOGGER.debug("created.");
    }

    /**
     * Deletes the point and takes it out of its relation's point container, which only removes
     * anchor points itself.
     */
    @Override
    public void delete() {
        // The point is removed from its relation after super.delete(), so getRelation() must still
        // answer after deletion.
        super.delete();
        getRelation().removeWayPoint(this);
    }
}
