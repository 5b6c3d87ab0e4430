/*
 * Creates the components of a text container element and implements every IElementBuilder method
 * directly. Each method rejects any element that is not a TextContainer with a RuntimeException
 * before building a component bound to it. The set mirrors DefaultCommentBuilder, except that
 * geometry, copying and presentation use text-specific classes. Like comments, text containers get
 * no anchorable component.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfTextContainer;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricText;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfTextcontainer;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfTextContainer;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfTextContainer;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

public class DefaultTextBuilder implements IElementBuilder {
    /**
     * Shared instance returned by getInstance.
     */
    private static IElementBuilder instance = new DefaultTextBuilder();

    public static IElementBuilder getInstance() {
        return DefaultTextBuilder.instance;
    }

    /**
     * Guard shared by all create methods; because it runs first, a wrong element type never
     * reaches a component constructor.
     */
    private void validateType(Element aElement) {
        if (!(aElement instanceof TextContainer)) {
            throw new RuntimeException();
        }
    }

    public Alignable createAlignable(Element aElement) {
        validateType(aElement);
        return new AlignmentComponent(aElement);
    }

    /**
     * Returns null after the type check, so text containers have no anchorable component and
     * callers have to allow for null here.
     */
    public AnchorableComponent createAnchorableComponent(Element aElement) {
        validateType(aElement);
        return null;
    }

    public CopyComponent createCopyComponent(Element aElement) {
        validateType(aElement);
        return new CopyComponentOfTextContainer(aElement);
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
        return new GeometricText(aElement);
    }

    public Hideable createHideable(Element aElement) {
        validateType(aElement);
        // The hideable has always-hide-with-parent set before it is handed out. createHideable in
        // DefaultCommentBuilder does the same, while specificators get a plain HideableComponent.
        HideableComponentOfTextcontainer hideable = new HideableComponentOfTextcontainer(aElement);
        hideable.setAlwaysHideWithParent(true);
        return hideable;
    }

    /**
     * Text container positioning, the same class comments use.
     */
    public Positionable createPositionable(Element aElement) {
        validateType(aElement);
        return new PositionableComponentOfTextContainer(aElement);
    }

    public Presentation createPresentation(Element aElement) {
        validateType(aElement);
        return new PresentationOfTextContainer(aElement);
    }

    public Snapshotable createSnapshotable(Element aElement) {
        validateType(aElement);
        return new SnapshotComponent(aElement);
    }

}
