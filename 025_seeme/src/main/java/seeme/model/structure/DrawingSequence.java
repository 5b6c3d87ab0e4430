package seeme.model.structure;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders elements for drawing: lower draw depth first, so that embedded elements are painted over
 * their parents; at the same depth relations come after the other elements.
 */
public class DrawingSequence implements Comparator<Element>, Serializable {

    private static final long serialVersionUID = 2409137437905880283L;

    @Override
    public int compare(Element e1, Element e2) {
        int d = Integer.compare(e1.getDrawDepth(), e2.getDrawDepth());
        if (d != 0) {
            return d;
        }
        // Boolean.compare puts false first, so at equal depth non-relations are drawn before
        // relations.
        return Boolean.compare(ElementTypes.isRelation(e1), ElementTypes.isRelation(e2));
    }
}
