package seeme.model.structure.copyandpaste;

import seeme.model.structure.Element;

/**
 * Copy component of a free (basic) modifier. It is copied like a basic element, on its own or
 * with the element it lies in, together with its condition and uncertainty texts.
 */
public class CopyComponentOfBasicModifier extends CopyComponent {
    private static final long serialVersionUID = 2724480957722290367L;

    /**
     * This keeps the default rule: it always goes along once it is in the closure.
     */
    public CopyComponentOfBasicModifier(Element kompositum) {
        super(kompositum);
    }
}
