/*
 * Declares the factory through which an element obtains each of its components, with one method
 * per behaviour such as geometry, copying, hiding or snapshots. The Default builders each keep one
 * shared instance that takes the target element as an argument and returns a component bound to
 * it. Most of them throw RuntimeException for the wrong element type, and
 * createAnchorableComponent may return null.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Element;
import seeme.model.structure.alignable.Alignable;
import seeme.model.structure.anchorable.AnchorableComponent;
import seeme.model.structure.copyandpaste.CopyComponent;
import seeme.model.structure.deleteable.DeleteableComponent;
import seeme.model.structure.embedable.EmbedableComponent;
import seeme.model.structure.geometric.Geometric;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.positionable.Positionable;
import seeme.model.structure.presentable.Presentation;
import seeme.model.structure.snapshotable.Snapshotable;

public interface IElementBuilder {

    public Geometric createGeometric(Element aElement);

    public CopyComponent createCopyComponent(Element aElement);

    public DeleteableComponent createDeleteable(Element aElement);

    public EmbedableComponent createEmbedable(Element aElement);

    public Positionable createPositionable(Element aElement);

    public Hideable createHideable(Element aElement);

    public Alignable createAlignable(Element aElement);

    public Presentation createPresentation(Element aElement);

    public Snapshotable createSnapshotable(Element aElement);

    public AnchorableComponent createAnchorableComponent(Element aElement);
}
