package seeme.model.structure;

import seeme.model.structure.geometric.GeometricAnchorpointMousehole;

/**
 * The inner mousehole of an {@link AnchorPoint}: an arrow-like mark at the anchor point, turned by
 * its angle, that shows that the relation leads to hidden content.
 */
public class InnerMouseholeOfAnchorpoint extends InnerMousehole {
    private static final long serialVersionUID = 4402858516830870722L;

    /** Rotation of the mark around the anchor point, in radians. */
    private double angle;

    /**
     * @param anchorPoint the anchor point the mousehole belongs to
     */
    public InnerMouseholeOfAnchorpoint(AnchorPoint anchorPoint) {
        super(anchorPoint, "INNERMOUSEHOLEOFANCHORPOINT");
        // This replaces the geometry set by InnerMousehole; size and colours still come from the
        // INNERMOUSEHOLEOFANCHORPOINT defaults.
        setGeometricComponent(new GeometricAnchorpointMousehole(this));
    }

    public double getAngle() {
        return angle;
    }

    /**
     * The angle is stored as given; it is not normalised.
     */
    public void setAngle(double angle) {
        this.angle = angle;
    }
}
