/*
 * Builds the relation in three steps that share the fields newRelation, bezugspunkt,
 * mouseOverElement and firstMove. A left press creates the relation through the factory and
 * anchors its first point, either on an anchorable element that is not a specifier or at a grid
 * point. Drags move the second point and redraw the rubber band in XOR mode, while marking the
 * element under the pointer. The release chooses how the end attaches, sends the creation message
 * and makes one undo step. clear resets the shared state after a release and after abort, so the
 * next press starts fresh.
 */
package seeme.canvas.event;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import org.apache.log4j.Logger;

import seeme.canvas.renderer.RelationLayoutter;
import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.InnerMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

/**
 * Draws a relation in one drag: the press fixes the start (on the element under the pointer, or
 * free on the canvas), the release the end. Ending on a relation attaches the new relation to
 * that relation's specificator. Releasing next to the start drops the relation.
 */
public class ModLabRelationTracker extends AbstractRelationTracker {

    private static final Logger LOGGER = Logger.getLogger(ModLabRelationTracker.class);

    /** Releases closer than this to the start drop the relation. */
    private static final double MIN_LENGTH = 10.0;

    /**
     * The element now showing relation feedback; its feedback must be cancelled before another
     * element gets it, or the mark stays on screen.
     */
    private Element mouseOverElement;
    /**
     * True until the first drag has drawn the rubber band; in XOR drawing, erasing before anything
     * is drawn would leave a stray line.
     */
    private boolean firstMove = true;

    ModLabRelationTracker(Controller aController, RelationFactories.RelationFactory aFactory) {
        super(aController, aFactory);
        LOGGER.debug("created.");
    }

    @Override
    public void mousePressed(IDocMouseEvent e) {
        super.mousePressed(e);
        // A press while newRelation still exists belongs to a drawing already under way and must
        // not start a second relation.
        if (!e.isButton1_Left() || newRelation != null) {
            return;
        }
        e.consume();
        setInProgress(true);
        Point2D.Double p = e.getPoint();
        Element hitElement = getHitElement(e, p);
        // The ID stored here lets abort remove, through removeIdentifiablesAfterLastID, every
        // identifiable made for the relation from this point on.
        e.getModel().storeLastID();
        newRelation = createRelation(e.getModel());
        AnchorPoint ap1 = newRelation.getAnchorPoint1();
        // Specifiers, non-anchorable elements and empty canvas all take the free branch below, so
        // the start is only a griddified point there.
        if (hitElement != null && hitElement.isAnchorable() && !ElementTypes.isSpecifier(hitElement)) {
            p = getGridController().griddifyAnchorPoint(e.getPoint(), hitElement);
            AnchorPoint2D start = hitElement.getAnchorPoint(p);
            ap1.setAnchorAngle(hitElement.getAnchorAngle(p));
            ap1.setX(start.getX());
            ap1.setY(start.getY());
            // Only a start on the border counts as specified, and only then is an alignment side
            // set; a start inside the element gets its side at release, once the end is known.
            ap1.setSpecified(hitElement.isBorderHit(p));
            ap1.embed(hitElement, start.getX(), start.getY());
            if (ap1.isSpecified()) {
                ap1.setAlignment(hitElement.whichAlignmentSide(ap1.getPosition()));
            }
        } else {
            p = getGridController().griddifyPoint(p);
            ap1.setX(p.getX());
            ap1.setY(p.getY());
            ap1.setSpecified(false);
            ap1.calcRealRelativeXOnParentCoordinate();
            ap1.calcRealRelativeYOnParentCoordinate();
        }
        // Both anchor points begin at the same griddified point, so the rubber band starts with
        // zero length.
        newRelation.getAnchorPoint2().setX(p.getX());
        newRelation.getAnchorPoint2().setY(p.getY());
        newRelation.getAnchorPoint2().setSpecified(false);
        // bezugspunkt is the start that endPoint measures Shift snapping from.
        bezugspunkt = p;
        firstMove = true;
    }

    @Override
    public void mouseDragged(IDocMouseEvent e) {
        super.mouseDragged(e);
        if (newRelation == null) {
            return;
        }
        setInProgress(false);
        autoScroll(e);
        Transformation transformation = e.getCanvas().getTransformation();
        Graphics2D g2D = e.getCanvas().getGraphics();
        // The Shift constraint is applied before the hit test, so feedback and snapping follow the
        // constrained point.
        Point2D.Double p = endPoint(e);
        Element hitElement = getHitElement(e, p);
        if (hitElement != null) {
            p = getGridController().griddifyAnchorPoint(p, hitElement);
            if (hitElement != mouseOverElement && mouseOverElement != null) {
                mouseOverElement.cancelFeedback(transformation, g2D);
                mouseOverElement = null;
            }
            // Inner mouseholes get no feedback; the old mark is still cleared above when the
            // pointer moves onto one.
            if (!(hitElement instanceof InnerMousehole)) {
                mouseOverElement = hitElement;
                mouseOverElement.drawRelationFeedback(p, transformation, g2D);
            }
        } else {
            p = getGridController().griddifyPoint(p);
            if (mouseOverElement != null) {
                mouseOverElement.cancelFeedback(transformation, g2D);
                mouseOverElement = null;
            }
        }
        // XOR scheme: the first call erases the previous rubber band, the second draws the new one
        if (!firstMove) {
            newRelation.drawScheme(transformation, g2D, false);
        }
        firstMove = false;
        newRelation.getAnchorPoint2().setX(p.getX());
        newRelation.getAnchorPoint2().setY(p.getY());
        newRelation.drawScheme(transformation, g2D, false);
    }

    @Override
    public void mouseReleased(IDocMouseEvent e) {
        if (newRelation == null) {
            return;
        }
        e.consume();
        Point2D.Double p = endPoint(e);
        AnchorPoint ap1 = newRelation.getAnchorPoint1();
        // The distance is taken from the actual first anchor, which may sit on a border; for
        // example, with a start at (100,100) and a release at (106,105) it is about 7.8, below 10,
        // so abort deletes the relation.
        if (p.distance(ap1.getX(), ap1.getY()) < MIN_LENGTH) {
            abort();
            return;
        }
        Element hitElement = getHitElement(e, p);
        if (hitElement != null) {
            p = getGridController().griddifyAnchorPoint(p, hitElement);
        } else {
            p = getGridController().griddifyPoint(p);
        }
        AnchorPoint ap2 = newRelation.getAnchorPoint2();
        ap2.setX(p.getX());
        ap2.setY(p.getY());
        // A hit relation is tested first: the new relation ends on that relation's specificator,
        // made new if it has none, and the specificator moves to the release point.
        if (hitElement != null && ElementTypes.isRelation(hitElement)) {
            Relation hitRelation = (Relation) hitElement;
            Specificator specificator = hitRelation.hasSpecificator() ? hitRelation.getSpecificator()
                    : new Specificator(hitRelation);
            ap2.embed(specificator, specificator.getX(), specificator.getY());
            specificator.setX(p.getX());
            specificator.setY(p.getY());
            specificator.calcBasePointPosition();
        } else if (hitElement != null && ElementTypes.isSpecifier(hitElement)) {
            ap2.embed(hitElement, hitElement.getX(), hitElement.getY());
        } else if (hitElement != null && hitElement.isAnchorable() && hitElement.getAnchorPoint(p) != null) {
            AnchorPoint2D end = hitElement.getAnchorPoint(p);
            ap2.setAnchorAngle(hitElement.getAnchorAngle(p));
            ap2.setX(end.getX());
            ap2.setY(end.getY());
            ap2.setSpecified(hitElement.isBorderHit(p));
            ap2.embed(hitElement, end.getX(), end.getY());
            if (ap2.isSpecified()) {
                ap2.setAlignment(hitElement.whichAlignmentSide(ap2.getPosition()));
            } else {
                // An end inside the element takes the side its line from the start cuts.
                ap2.setAlignment(hitElement.whichAlignmentSideCut(p, ap1.getPosition()));
            }
            // A start that lies inside an element, not on its border, is aligned now, by where the
            // line towards the end cuts that element.
            if (!ap1.isSpecified() && !ap1.getParent().isCanvasConnector()) {
                ap1.setAlignment(ap1.getParent().whichAlignmentSideCut(ap1.getPosition(), p));
            }
        }
        // The message is processed before clear drops newRelation, and the undo step follows once
        // the model holds the relation.
        defineAndProcessCreateRelMessage(newRelation);
        clear(e.getCanvas().getTransformation(), e.getCanvas().getGraphics());
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(e.getModel());
        e.getModel().repaint();
    }

    /**
     * The end point under the pointer; Shift keeps the relation at a multiple of 45 degrees.
     */
    private Point2D.Double endPoint(IDocMouseEvent e) {
        if (e.isShiftDown() && bezugspunkt != null) {
            return RelationLayoutter.calculateCorrectEnd(bezugspunkt, e.getPoint());
        }
        return e.getPoint();
    }

    private void clear(Transformation aTransformation, Graphics2D aGraphics) {
        if (mouseOverElement != null) {
            mouseOverElement.cancelFeedback(aTransformation, aGraphics);
            mouseOverElement = null;
        }
        newRelation = null;
        bezugspunkt = null;
        firstMove = true;
        setInProgress(false);
    }

    /**
     * Deletes the relation being drawn and releases the IDs handed out for it.
     */
    @Override
    public void abort() {
        if (newRelation != null) {
            newRelation.delete();
            clear(getController().getView().getTransformation(), getController().getView().getGraphics());
            // Pairs with storeLastID in mousePressed; an abort without a relation in progress
            // changes nothing.
            getController().getModel().removeIdentifiablesAfterLastID();
            getController().getModel().repaint();
        }
    }
}
