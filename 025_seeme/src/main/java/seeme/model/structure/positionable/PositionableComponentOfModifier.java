/*
 * Moves a modifier element to follow a pointer position, with the rule depending on what the
 * modifier is attached to. On a relation, the parent relation is asked where the point falls, and
 * the modifier's segment index and centre value are updated from that answer. The update is undone
 * if the modifier's bounds would then contain either anchor point of the relation. On an element,
 * a role parent turns the point into an anchor angle on the presentation, and any other parent
 * stores a horizontal offset from its alignment point. moveFast delegates to move, and the
 * modifier always reports itself as movable.
 */
package seeme.model.structure.positionable;

import java.awt.geom.Point2D;
import java.util.Set;

import org.apache.log4j.Logger;

import seeme.commons.geo.Bollard;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.presentable.PresentationOfModifier;

public class PositionableComponentOfModifier extends PositionableComponentOfBasicTyp {
    private static final long serialVersionUID = 2399748322331874129L;
    private static final Logger LOGGER = Logger.getLogger(PositionableComponentOfModifier.class);
    double center_point = 0;
    double x_of_modifier = 0;

    public PositionableComponentOfModifier(Element kompositum) {
        super(kompositum);
        LOGGER.debug("created.");
    }

    @Override
    public void move(double x, double y) {
        if (ElementTypes.isRelationModifier(kompositum)) {
            // The parent relation reports whether (x, y) hits it, passing 10 as given; only a hit
            // with a positive lambda moves the modifier, otherwise the call leaves it unchanged.
            Bollard can = ((Relation) kompositum.getParent()).getRelationBollard(new Point2D.Double(x, y), 10);
            if (can.hit) {
                if (can.lambda > 0) {
                    AnchorPoint eins = ((Relation) kompositum.getParent()).getAnchorPoint1();
                    AnchorPoint zwei = ((Relation) kompositum.getParent()).getAnchorPoint2();
                    // The current segment and centre value are saved before the new ones are set,
                    // so the check below can put them back.
                    int helpInt = ((Modifier) kompositum).getSegmentIndex();
                    double helpDou = ((Modifier) kompositum).getVektorSumCentre();
                    ((Modifier) kompositum).setSegmentIndex(can.index);
                    ((Modifier) kompositum).setVektorSumCentre(can.lambda);
                    // restore the previous position if the modifier would cover an anchor point
                    if (kompositum.getBounds().contains(eins.getX(), eins.getY())
                            || kompositum.getBounds().contains(zwei.getX(), zwei.getY())) {
                        ((Modifier) kompositum).setSegmentIndex(helpInt);
                        ((Modifier) kompositum).setVektorSumCentre(new Double(helpDou));
                    }
                }
            }

        } else if (ElementTypes.isElementModifier(kompositum)) {

            // Alignment point 6 of the parent is the reference for the offset stored for non-role
            // parents, e.g. x = 130 with the point at x = 100 stores 30.
            Point2D temp = kompositum.getParent().getAlignmentPointPosition(6);
            if (ElementTypes.isRole(kompositum.getParent())) {

                double angle = kompositum.getParent().getAnchorAngle(
                        kompositum.getParent().getAnchorPoint(new Point2D.Double(x, y)));
                // Angles below π are mirrored to 2π minus the angle, e.g. π/2 becomes 3π/2, while
                // angles from π upward are kept as they are.
                double val = angle / (Math.PI);
                if (val < 1.0) {
                    angle = (2.0 - val) * Math.PI;
                }

                ((PresentationOfModifier) kompositum.getPresentation()).setAnchorAngle(angle);
            } else {
                 ((Modifier) kompositum).setVektorSumCentre(new Double(x - temp.getX()));
            }

        }

    }

    @Override
    public void moveFast(double x, double y, Set<Element> rot, Set<Element> blau) {
        // The two element sets are ignored, so a fast move behaves exactly like move.
        move(x, y);
    }

    @Override
    public boolean isMoveable(double x, double y) {
        return true;
    }

    @Override
    public void newPositionAfterShowstep() {
    }
}
