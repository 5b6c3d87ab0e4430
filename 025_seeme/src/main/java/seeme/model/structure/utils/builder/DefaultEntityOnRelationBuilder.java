/*
 * Builds the entity-on-relation components for geometry, presentation, copying, positioning and
 * hiding, and inherits the remaining IElementBuilder methods from AbstractBasicElementBuilder.
 * Unlike the other builders here, none of its methods checks the element's type, so any Element is
 * passed straight to the component constructor.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfEntityOnRelation;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricEntityOnRelation;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfEntityOnRelation;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfEntityOnRelation;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfEntityOnRelation;

public class DefaultEntityOnRelationBuilder extends AbstractBasicElementBuilder implements IElementBuilder {
    /**
     * Shared instance created at class load and returned by getInstance.
     */
    private static IElementBuilder instance = new DefaultEntityOnRelationBuilder();

    public static IElementBuilder getInstance() {
        return DefaultEntityOnRelationBuilder.instance;
    }

    public Geometric createGeometric(Element aElement) {
        return new GeometricEntityOnRelation(aElement);
    }

    public Presentation createPresentation(Element aElement) {
        return new PresentationOfEntityOnRelation(aElement);
    }

    public CopyComponent createCopyComponent(Element aElement) {
        return new CopyComponentOfEntityOnRelation(aElement);
    }

    /**
     * Positioning and hiding use entity-on-relation classes, not the generic or text container
     * ones the other builders use.
     */
    public Positionable createPositionable(Element aElement) {
        return new PositionableComponentOfEntityOnRelation(aElement);
    }

    public Hideable createHideable(Element aElement) {
        return new HideableComponentOfEntityOnRelation(aElement);
    }
}
