/*
 * Supplies the components of a comment element. Each create method checks that the element is a
 * CommentContainer, throwing RuntimeException otherwise, and then returns a new component bound to
 * it. Geometry, copying and presentation use comment-specific classes. Hiding and positioning
 * reuse the text container variants, and alignment, deletion, embedding and snapshots use generic
 * component classes. One shared instance is reached through getInstance.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.alignable.AlignmentComponent;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.copyandpaste.CopyComponentOfCommentContainer;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.geometric.GeometricComment;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.HideableComponentOfTextcontainer;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.positionable.PositionableComponentOfTextContainer;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.presentable.PresentationOfCommentContainer;
import seeme.model.structure.snapshotable.SnapshotComponent;
import seeme.model.structure.snapshotable.Snapshotable;

public class DefaultCommentBuilder implements IElementBuilder {
    /**
     * The class has no instance fields, so every caller can use this one eagerly created instance.
     */
    private static IElementBuilder instance = new DefaultCommentBuilder();

    public static IElementBuilder getInstance() {
        return DefaultCommentBuilder.instance;
    }

    private void validateType(Element aElement) {
        if (!(aElement instanceof CommentContainer))
            throw new RuntimeException();
    }

    public Alignable createAlignable(Element aElement) {
        validateType(aElement);
        return new AlignmentComponent(aElement);
    }

    /**
     * Comments get no anchorable component: after the type check this returns null, so callers
     * have to allow for a null result.
     */
    public AnchorableComponent createAnchorableComponent(Element aElement) {
        validateType(aElement);
        return null;
    }

    public CopyComponent createCopyComponent(Element aElement) {
        validateType(aElement);
        return new CopyComponentOfCommentContainer(aElement);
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
        return new GeometricComment(aElement);
    }

    public Hideable createHideable(Element aElement) {
        validateType(aElement);
        // The text container hideable has its always-hide-with-parent flag set before it is
        // returned, the same setup DefaultTextBuilder uses.
        HideableComponentOfTextcontainer hideable = new HideableComponentOfTextcontainer(aElement);
        hideable.setAlwaysHideWithParent(true);
        return hideable;
    }

    /**
     * Positioning is delegated to the text container positionable, as for plain text elements.
     */
    public Positionable createPositionable(Element aElement) {
        validateType(aElement);
        return new PositionableComponentOfTextContainer(aElement);
    }

    public Presentation createPresentation(Element aElement) {
        validateType(aElement);
        return new PresentationOfCommentContainer(aElement);
    }

    public Snapshotable createSnapshotable(Element aElement) {
        validateType(aElement);
        return new SnapshotComponent(aElement);
    }

}
