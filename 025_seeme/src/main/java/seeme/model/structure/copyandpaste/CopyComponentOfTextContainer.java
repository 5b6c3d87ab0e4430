package seeme.model.structure.copyandpaste;

import java.util.Set;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.AttributeComponent;
import seeme.model.structure.attributeable.Specifing;

/**
 * Copy component of a text container. A text shows a specification of its parent, so it is
 * copied together with its parent; only a text lying directly on the canvas (free text) is
 * copied on its own.
 */
public class CopyComponentOfTextContainer extends CopyComponent {
    private static final long serialVersionUID = 1953771453063003931L;

    public CopyComponentOfTextContainer(Element kompositum) {
        super(kompositum);
    }

    @Override
    protected boolean isCopiedWith(Set<Element> closure) {
        Element parent = getKompositum().getParent();
        // A text without a parent goes along only if the closure contains null, which the closure
        // never does.
        return closure.contains(parent) || (parent != null && ElementTypes.isCanvasConnector(parent));
    }

    /**
     * A copied text whose parent was not copied keeps a copied specification that no attribute
     * component holds yet; it is added to the attribute component of the copy's parent.
     */
    @Override
    protected void afterCopy(Element original, Set<Element> closure) {
        super.afterCopy(original, closure);
        TextContainer copy = (TextContainer) getKompositum();
        Specifing spec = copy.getSpecification();
        Element parent = copy.getParent();
        // With no specification, no parent, or a parent without attributes there is nothing to
        // link.
        if (spec == null || parent == null || !parent.hasAttributableComponent()) {
            return;
        }
        AttributeComponent parentComponent = parent.getAttributeComponent();
        // The check avoids adding the specification twice when the parent was copied too and its
        // copied attribute component already holds it.
        if (!parentComponent.containsSpecification(spec)) {
            parentComponent.addSpecification(spec);
            spec.setDisplay(copy);
        }
    }
}
