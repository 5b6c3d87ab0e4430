package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfBasicTyp;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

/**
 * Base of the builders of basic elements (entities, activities, roles, meta basic elements and
 * their kin): the components every basic element has; subclasses replace single components.
 */
public abstract class AbstractBasicElementBuilder implements IElementBuilder {

    /**
     * A rectangle (with rounded corners for entities). The element's type is not set yet when a
     * basic element asks for its geometry, so the builder of roles returns a GeometricRole here.
     */
    @Override
    public Geometric createGeometric(Element aElement) {
        return new GeometricRectangle(aElement);
    }

    @Override
    public CopyComponent createCopyComponent(Element aElement) {
        // Every method returns a new component bound to the given element; no component is shared
        // between elements.
        return new CopyComponent(aElement);
    }

    @Override
    public DeleteableComponent createDeleteable(Element aElement) {
        return new DeleteableComponent(aElement);
    }

    @Override
    public EmbedableComponent createEmbedable(Element aElement) {
        return new EmbedableComponent(aElement);
    }

    @Override
    public Positionable createPositionable(Element aElement) {
        // Basic elements get the positionable of the basic type. Relations get a plain one because
        // they move with their points.
        return new PositionableComponentOfBasicTyp(aElement);
    }

    @Override
    public Hideable createHideable(Element aElement) {
        return new HideableComponent(aElement);
    }

    @Override
    public Alignable createAlignable(Element aElement) {
        return new AlignmentComponent(aElement);
    }

    @Override
    public Presentation createPresentation(Element aElement) {
        return new Presentation(aElement);
    }

    @Override
    public Snapshotable createSnapshotable(Element aElement) {
        // Relations use SnapshotComponentOfRelation instead.
        return new SnapshotComponent(aElement);
    }

    /** Relations can be anchored at every basic element. */
    @Override
    public AnchorableComponent createAnchorableComponent(Element aElement) {
        return new AnchorableComponent(aElement);
    }
}
