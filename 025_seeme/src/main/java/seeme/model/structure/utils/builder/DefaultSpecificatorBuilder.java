/*
 * Creates every component a specificator element needs and implements all ten IElementBuilder
 * methods itself rather than inheriting any. Each method first checks that the element is a
 * Specificator, throwing RuntimeException otherwise, then returns a fresh component bound to it.
 * Geometry, copying and presentation are specificator-specific, and positioning uses the
 * element-on-relation variant. Alignment, anchoring, deletion, embedding, hiding and snapshots use
 * generic component classes.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.Specificator;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfSpecificator;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricSpecificator;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponent;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfElementOnRelation;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfSpecificator;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

public class DefaultSpecificatorBuilder implements IElementBuilder {
    /**
     * One instance, created eagerly and shared through getInstance.
     */
    private static IElementBuilder instance = new DefaultSpecificatorBuilder();

    public static IElementBuilder getInstance() {
        return DefaultSpecificatorBuilder.instance;
    }

    /**
     * Runs first in each create method, so a wrong element fails before any component is
     * constructed.
     */
    private void validateType(Element aElement) {
        if (!(aElement instanceof Specificator))
            throw new RuntimeException();
    }

    public Alignable createAlignable(Element aElement) {
        validateType(aElement);
        return new AlignmentComponent(aElement);
    }

    /**
     * Unlike comments and text containers, specificators get a real anchorable component rather
     * than null.
     */
    public AnchorableComponent createAnchorableComponent(Element aElement) {
        validateType(aElement);
        return new AnchorableComponent(aElement);
    }

    public CopyComponent createCopyComponent(Element aElement) {
        validateType(aElement);
        return new CopyComponentOfSpecificator(aElement);
    }

    public DeleteableComponent createDeleteable(Element aElement) {
        validateType(aElement);
        return new DeleteableComponent(aElement);
    }

    public EmbedableComponent createEmbedable(Element aElement) {
        validateType(aElement);
        return new EmbedableComponent(aElement);
    }

    public Geometric createGeometric(Element aElement) {
        validateType(aElement);
        return new GeometricSpecificator(aElement);
    }

    /**
     * Hiding uses the plain HideableComponent, without the always-hide-with-parent flag that the
     * text and comment builders set.
     */
    public Hideable createHideable(Element aElement) {
        validateType(aElement);
        return new HideableComponent(aElement);
    }

    /**
     * Positioning reuses the element-on-relation component.
     */
    public Positionable createPositionable(Element aElement) {
        validateType(aElement);
        return new PositionableComponentOfElementOnRelation(aElement);
    }

    public Presentation createPresentation(Element aElement) {
        validateType(aElement);
        return new PresentationOfSpecificator(aElement);
    }

    public Snapshotable createSnapshotable(Element aElement) {
        validateType(aElement);
        return new SnapshotComponent(aElement);
    }

}
