package seeme.model.structure.presentable;

import java.io.Serializable;

import seeme.model.structure.Divider;

/**
 * Presentation of a divider. The divider keeps its colours, line style and text itself; the
 * positions are kept by the presentations of its segments.
 */
public class PresentationOfDivider implements Serializable {
    private static final long serialVersionUID = -1651466233935402218L;

    /**
     * Only a link to the divider. Nothing here is drawn or positioned, and the reference is fixed
     * at construction.
     */
    private final Divider divider;

    public PresentationOfDivider(Divider divider) {
        this.divider = divider;
    }

    public Divider getDivider() {
        return divider;
    }
}
