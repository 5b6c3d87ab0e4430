package seeme.model.structure.presentable;

import seeme.model.structure.Element;

/**
 * Presentation of an element that is fixed to its parent at a distance from the parent's top
 * edge, such as a segment line.
 */
public class PresentationOfFixedElement extends Presentation {
    private static final long serialVersionUID = 8016935693734606347L;

    /** Distance from the parent's top edge; 0 puts the element on the bottom edge. */
    private double distance = 0;

    public PresentationOfFixedElement(Element element) {
        super(element);
    }

    public double getDistance() {
        return distance;
    }

    /**
     * Only stores the distance. Nothing in this class moves the element, and getX and getY stay
     * those of Presentation.
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }
}
