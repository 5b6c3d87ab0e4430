/*
 * Makes the components of a relation, one factory method per aspect, each wrapping the given
 * element in a new component. Copy, delete and alignment use the same classes as basic elements.
 * Geometry, embedding, hiding, presentation and snapshots use relation-specific classes. There is
 * no anchorable component, and a backsnap component is added.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.Relation;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.embedable.EmbedableComponentOfRelation;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRelation;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfRelation;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponent;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfRelation;
import seeme.model.structure.snapshotable.SnapshotComponentOfRelation;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Builder of the relations of every type: the relation components; a relation moves with its
 * points, so its positionable does nothing of its own.
 */
public class DefaultRelationBuilder implements IRelationBuilder {

    /**
     * Relations get GeometricRelation, not the rectangle that basic element builders return.
     */
    @Override
    public Geometric createGeometric(Element aElement) {
        return new GeometricRelation(aElement);
    }

    @Override
    public CopyComponent createCopyComponent(Element aElement) {
        return new CopyComponent(aElement);
    }

    @Override
    public DeleteableComponent createDeleteable(Element aElement) {
        return new DeleteableComponent(aElement);
    }

    /**
     * Relations use the relation-specific embedding component, where basic elements get the plain
     * EmbedableComponent.
     */
    @Override
    public EmbedableComponent createEmbedable(Element aElement) {
        return new EmbedableComponentOfRelation(aElement);
    }

    /**
     * The plain PositionableComponent is used here, while basic elements get
     * PositionableComponentOfBasicTyp.
     */
    @Override
    public Positionable createPositionable(Element aElement) {
        return new PositionableComponent(aElement);
    }

    @Override
    public Hideable createHideable(Element aElement) {
        return new HideableComponentOfRelation(aElement);
    }

    @Override
    public Alignable createAlignable(Element aElement) {
        return new AlignmentComponent(aElement);
    }

    /**
     * The relation's presentation is a PresentationOfRelation, not the plain Presentation used for
     * basic elements.
     */
    @Override
    public Presentation createPresentation(Element aElement) {
        return new PresentationOfRelation(aElement);
    }

    @Override
    public Snapshotable createSnapshotable(Element aElement) {
        return new SnapshotComponentOfRelation(aElement);
    }

    /** Relations are not anchored at. */
    @Override
    public AnchorableComponent createAnchorableComponent(Element aElement) {
        // Callers get null instead of a component, so code that asks a relation for its anchorable
        // has to handle null.
        return null;
    }

    /**
     * Unlike the other factory methods, this one takes a Relation rather than any Element, and the
     * basic element builders have no such method.
     */
    @Override
    public BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation aRelation) {
        return new BacksnapComponentOfRelation(aRelation);
    }
}
