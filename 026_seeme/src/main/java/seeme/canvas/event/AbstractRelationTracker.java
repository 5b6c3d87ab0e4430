package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateBasicRelationMessage;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.InnerMouseholeOfAnchorpoint;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.Segment;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;

/**
 * Base of the trackers that draw relations. The relation being drawn is a scheme in the model;
 * when it is finished its shape goes into a creation message, which builds the real relation.
 */
public abstract class AbstractRelationTracker extends Tracker {

    private static final Logger LOGGER = Logger.getLogger(AbstractRelationTracker.class);

    /** The relation being drawn, null while none is started. */
    protected Relation newRelation;

    /** The last fixed point of the relation being drawn; Shift snaps the next segment to it. */
    protected Point2D.Double bezugspunkt;

    /**
     * Fixed per tracker. Its type names the relation in the creation message.
     */
    private final RelationFactories.RelationFactory factory;

    private boolean inProgress;

    protected AbstractRelationTracker(Controller aController, RelationFactories.RelationFactory aFactory) {
        super(aController);
        factory = aFactory;
    }

    /**
     * @return the factory for the kind of relation this tracker draws
     */
    public RelationFactories.RelationFactory getFactory() {
        return factory;
    }

    /**
     * @return the relation being drawn, null if none
     */
    public Relation getRelation() {
        return newRelation;
    }

    /**
     * @return true while a relation is being drawn
     */
    public boolean isCurrentlyCreatingRelation() {
        // This depends only on newRelation, not on inProgress.
        return newRelation != null;
    }

    /**
     * @return true while the start of a relation is being placed; anchor points then skip their
     *         minimum distance check
     */
    public boolean isInProgress() {
        return inProgress;
    }

    public void setInProgress(boolean aInProgress) {
        inProgress = aInProgress;
    }

    /**
     * @return a new relation of this tracker's kind in the model
     */
    protected Relation createRelation(Model aModel) {
        return factory.createRelation(aModel);
    }

    /**
     * The topmost element at the point a relation can start or end at: a relation, or an element
     * that can hold an anchor point (see ElementSet.getElementSet). The relation being drawn, its
     * points, relation points, labels and the canvas do not count; an inner mousehole, a segment
     * line, and an anchor point whose inner mousehole shows, stand for their parent.
     *
     * @return the element, or null
     */
    protected Element getHitElement(IDocMouseEvent e, Point2D.Double p) {
        // The first element that passes the checks below is returned, so the order of the hits
        // decides.
        for (Element el : e.getModel().getAllElementOnTarget(p.getX(), p.getY())) {
            // Returned at once, without the checks below.
            if (ElementTypes.isAnchorPoint(el) && el.getInnerMousehole() != null && el.getInnerMousehole().isVisible()) {
                return el.getParent();
            }
            // Skipped rather than climbed, unlike other inner mouseholes.
            if (el instanceof InnerMouseholeOfAnchorpoint) {
                continue;
            }
            // Climbs one level only.
            if (el instanceof InnerMousehole || el instanceof Segment) {
                el = el.getParent();
            }
            // Skips canvas connectors, relation points, texts and parts of the relation being
            // drawn. What is left must be a relation or a type that can hold an anchor point.
            if (el.isCanvasConnector() || el instanceof RelationPoint || el instanceof TextContainer
                    || belongsToNewRelation(el) || !(ElementTypes.isRelation(el)
                    || ElementSet.getElementSet(ElementTypes.ANCHORPOINT).contains(el.getType()))) {
                continue;
            }
            return el;
        }
        return null;
    }

    private boolean belongsToNewRelation(Element el) {
        // True for the relation itself or for any element below it.
        return newRelation != null && (el == newRelation || el.getAllParents().contains(newRelation));
    }

    /**
     * Replaces the drawn scheme by the real relation: the scheme's ends (relative to the elements
     * they are anchored at; at a specificator absolute) and way points go into a creation
     * message, the scheme is deleted and the message is processed.
     */
    protected void defineAndProcessCreateRelMessage(Relation aRelation) {
        Model model = aRelation.getModel();
        AnchorPoint ap1 = aRelation.getAnchorPoint1();
        AnchorPoint ap2 = aRelation.getAnchorPoint2();
        // Both ends must be anchored at a parent.
        Element parent1 = ap1.getParent();
        Element parent2 = ap2.getParent();
        double ap2x = ap2.getX();
        double ap2y = ap2.getY();
        // The end is relative to its element, except at a specifier, where it stays absolute. An
        // anchor at (120, 80) on an element at (100, 50) gives (20, 30).
        if (!ElementTypes.isSpecifier(parent2)) {
            ap2x -= parent2.getX();
            ap2y -= parent2.getY();
        }
        // Way points go flat as x, y pairs: x1, y1, x2, y2, and so on.
        List<Double> wayPoints = new ArrayList<Double>();
        for (WayPoint wp : aRelation.getWayPoints()) {
            wayPoints.add(wp.getX());
            wayPoints.add(wp.getY());
        }
        // The start is always taken relative to its element.
        IMessage message = new CreateBasicRelationMessage(factory.getType(), parent1, parent2,
                ap1.getX() - parent1.getX(), ap1.getY() - parent1.getY(), ap2x, ap2y, wayPoints);
        // All positions are read before the scheme is deleted, and the scheme is gone before the
        // real relation is built.
        aRelation.delete();
        model.getMessageController().process(message);
        LOGGER.debug("relation created: " + factory.getType());
    }
}
