package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation of an element sitting on a relation. The relation's bounds change whenever its
 * points move, so the position is kept absolute instead of relative to the parent; the element
 * follows the relation through its base point.
 */
public class PresentationOfEntityOnRelation extends Presentation {
    private static final long serialVersionUID = -8790522813564380432L;

    /**
     * Absolute document coordinates. The getters and setters below replace the inherited position
     * entirely, and both values are 0 until set.
     */
    private double absX;
    private double absY;

    public PresentationOfEntityOnRelation(Element element) {
        super(element);
    }

    @Override
    public double getX() {
        return absX;
    }

    @Override
    public double getY() {
        return absY;
    }

    @Override
    public void setX(double x) {
        absX = x;
    }

    @Override
    public void setY(double y) {
        absY = y;
    }
}
