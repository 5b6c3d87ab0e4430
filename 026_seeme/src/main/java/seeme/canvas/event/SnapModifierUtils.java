package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import seeme.canvas.tools.Transformation;
import seeme.commons.geo.AnchorPoint2D;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.model.message.IMessageFactory;
import seeme.controller.message.CreateBasicElementMessage;
import seeme.controller.message.CreateElementModifierMessage;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.ResizeBasicElementsMessage;
import seeme.model.structure.BasicModifier;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.IModifier;
import seeme.model.structure.Model;
import seeme.model.structure.Modifier;
import seeme.model.structure.Relation;
import seeme.model.structure.TextContainer;

/**
 * Snapping of modifiers while they are moved: a free (basic) modifier dragged near a basic
 * element or a relation snaps onto it and becomes its modifier when dropped; a modifier dragged
 * away from its element or relation comes off as a free modifier. Condition and uncertainty go
 * along.
 */
public final class SnapModifierUtils {

    /** Screen pixels within which a free modifier snaps. */
    private static final double SNAP_DISTANCE = 15;

    /** Screen pixels beyond which a modifier comes off its element or relation. */
    private static final double UNSNAP_DISTANCE = 30;

    private SnapModifierUtils() {
    }

    /**
     * The element or relation the free modifier at the point snaps to: the nearest one within the
     * snap distance that carries no (visible) modifier. When there is one, the tracker centres the
     * modifier on the pointer again at the first drag that leaves it.
     *
     * @return the element or relation, or null
     */
    public static Element getSnapForElement(Point2D.Double p, BasicModifier aModifier, MoveTracker aTracker,
            Transformation aTransformation) {
        // Screen pixels to model units: at zoom 2, 15 pixels is 7.5. With <=, a later element at
        // equal distance wins.
        double best = SNAP_DISTANCE / aTransformation.getZoom();
        Element snap = null;
        for (Element el : aModifier.getModel().getAllVisibleElements()) {
            // Skipped: the modifier, what it holds, what cannot carry a modifier, and relations
            // ending in it.
            if (el == aModifier || el.getAllParents().contains(aModifier) || !canCarryModifier(el)
                    || endsIn(el, aModifier)) {
                continue;
            }
            double d = distance(el, p);
            if (d <= best) {
                best = d;
                snap = el;
            }
        }
        if (snap != null) {
            // Set only when something is found.
            aTracker.setFirstBacksnap(true);
        }
        return snap;
    }

    /**
     * @return true if the element is a relation with an end in the free modifier: it is deleted
     *         with the free modifier when that becomes its modifier
     */
    private static boolean endsIn(Element aElement, BasicModifier aModifier) {
        if (!ElementTypes.isRelation(aElement)) {
            return false;
        }
        Relation r = (Relation) aElement;
        // Either end counts, at any depth below the free modifier.
        return r.getAnchorPoint1().getAllParents().contains(aModifier)
                || r.getAnchorPoint2().getAllParents().contains(aModifier);
    }

    private static boolean canCarryModifier(Element el) {
        if (ElementTypes.isRelation(el)) {
            Modifier m = ((Relation) el).getModifier();
            // A hidden modifier does not block a new one.
            return m == null || !m.isVisible();
        }
        // Free modifiers and scribble containers never carry a modifier.
        if (!ElementTypes.isBasicElement(el) || ElementTypes.isBasicModifier(el) || ElementTypes.isScribbleContainer(el)) {
            return false;
        }
        for (Element child : el.getChilds()) {
            // Only a visible element modifier blocks.
            if (ElementTypes.isElementModifier(child) && child.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the distance of the point from the relation's line or from the element's outline
     */
    private static double distance(Element aElement, Point2D.Double p) {
        if (ElementTypes.isRelation(aElement)) {
            return p.distance(Utils_Event.pointOnRelation((Relation) aElement, p));
        }
        Rectangle2D b = aElement.getBounds();
        // Inside, the distance to the nearest edge: point (12,5) in box x 10..30, y 0..20 gives
        // min(2,18,5,15) = 2.
        if (b.contains(p)) {
            return Math.min(Math.min(p.x - b.getMinX(), b.getMaxX() - p.x), Math.min(p.y - b.getMinY(), b.getMaxY() - p.y));
        }
        // Outside, the distance to the box: point (35,24) gives dx 5, dy 4, about 6.4.
        double dx = Math.max(Math.max(b.getMinX() - p.x, 0), p.x - b.getMaxX());
        double dy = Math.max(Math.max(b.getMinY() - p.y, 0), p.y - b.getMaxY());
        return Math.hypot(dx, dy);
    }

    /**
     * Where a modifier on the element or relation sits for the point: on the relation at the
     * point nearest to it, on the outline of a role, else on the bottom edge of the element below
     * the point.
     */
    private static Point2D.Double placeOn(Element aElement, Point2D.Double p) {
        if (ElementTypes.isRelation(aElement)) {
            return Utils_Event.pointOnRelation((Relation) aElement, p);
        }
        if (ElementTypes.isRole(aElement)) {
            AnchorPoint2D a = aElement.getAnchorPoint(p);
            // A role without an anchor point here falls back to the bottom edge.
            if (a != null) {
                return new Point2D.Double(a.getX(), a.getY());
            }
        }
        Rectangle2D b = aElement.getBounds();
        // x is clamped into the element's width: box x 10..30 and p.x 40 give x 30, on the bottom
        // edge.
        return new Point2D.Double(Math.max(b.getMinX(), Math.min(b.getMaxX(), p.x)), b.getMaxY());
    }

    /**
     * @return the upper left corner for the free modifier snapped onto the element or relation:
     *         centred where a modifier there would sit
     */
    public static Point2D.Double getSnapPoint(BasicModifier aModifier, Element aSnapElement, Point2D.Double p,
            Transformation aTransformation) {
        Point2D.Double c = placeOn(aSnapElement, p);
        // A modifier 20 wide and 10 high centred at (50,60) gets corner (40,55).
        return new Point2D.Double(c.x - aModifier.getWidth() / 2, c.y - aModifier.getHeight() / 2);
    }

    /**
     * @return true if the point lies so far from the modifier's element or relation that the
     *         modifier comes off
     */
    public static boolean canUnsnap(Modifier aModifier, Point2D.Double p, Transformation aTransformation) {
        // Needs a parent. With 30 pixels against the snap distance of 15, a modifier stays on
        // until the pointer is past 30 screen pixels.
        return aModifier != null && aModifier.hasParent()
                && distance(aModifier.getParent(), p) > UNSNAP_DISTANCE / aTransformation.getZoom();
    }

    /**
     * Creates a free modifier of the modifier's size, condition and uncertainty.
     *
     * @param aLocation its upper left corner
     */
    public static BasicModifier createBasicModifierFromModifier(Modifier aModifier, Point2D.Double aLocation) {
        Model model = aModifier.getModel();
        // Created at the corner, then resized to the modifier's width and height.
        IElementCreationMessage message = new CreateBasicElementMessage("BASICMODIFIER", aLocation.x, aLocation.y);
        model.getMessageController().process(message);
        BasicModifier free = (BasicModifier) message.getCreatedElement();
        model.getMessageController().process(new ResizeBasicElementsMessage(free, aModifier.getWidth(),
                aModifier.getHeight(), 5, true));
        copyTexts(aModifier, free);
        return free;
    }

    /**
     * Makes the free modifier the modifier of the element or relation, where it lies now, with its
     * condition and uncertainty. The free modifier is left as it is.
     *
     * @return the new modifier
     */
    public static Element createModifierFromBasicModifier(BasicModifier aModifier, Element aNewParent,
            Transformation aTransformation) {
        // The free modifier's centre decides where the new modifier sits.
        Point2D.Double c = placeOn(aNewParent, new Point2D.Double(aModifier.getX() + aModifier.getWidth() / 2,
                aModifier.getY() + aModifier.getHeight() / 2));
        IElementCreationMessage message = ElementTypes.isRelation(aNewParent)
                ? new CreateRelationModifierMessage(aNewParent, c.x, c.y)
                : new CreateElementModifierMessage(aNewParent, c.x, c.y);
        aModifier.getModel().getMessageController().process(message);
        Element modifier = (Element) message.getCreatedElement();
        copyTexts(aModifier, modifier);
        return modifier;
    }

    /** Copies condition and uncertainty: a modifier takes no name, so a free modifier's name stays. */
    private static void copyTexts(Element aFrom, Element aTo) {
        Model model = aTo.getModel();
        IMessageFactory factory = model.getMessageFactory();
        IModifier from = (IModifier) aFrom;
        if (from.hasCondition()) {
            TextContainer tc = from.getCondition().getDisplay();
            // Without a display the text format is passed as null.
            model.getMessageController().process(factory.createSetConditionMessage(aTo, from.getCondition().getValue(),
                    tc != null ? tc.getTextFormatValue() : null, aTo.getX(), aTo.getY(), 0));
        }
        if (from.hasUncertainty()) {
            TextContainer tc = from.getUncertainty().getDisplay();
            model.getMessageController().process(factory.createSetUncertaintyMessage(aTo,
                    from.getUncertainty().getValue(), tc != null ? tc.getTextFormatValue() : null, aTo.getX(),
                    aTo.getY(), false, 0));
        }
    }

    /**
     * Deletes the element (with what it holds) by a message.
     */
    public static void deleteElement(Element aElement) {
        Model model = aElement.getModel();
        model.getMessageController().process(
                model.getMessageFactory().createDeleteElementsMessage(Collections.singletonList(aElement)));
    }

    /**
     * Takes back the coming off of a modifier that is dropped onto its element or relation again:
     * the modifier and what it holds show again and the free copy is deleted.
     *
     * @return the point to move the modifier to (see Modifier.move): where it sits for the drop
     *         point
     */
    public static Point2D.Double reroll(Modifier aSnapped, BasicModifier aUnsnapped, Point2D.Double p,
            Transformation aTransformation) {
        aSnapped.setVisible(true);
        // Everything the modifier holds is shown again, at every depth.
        for (Element child : aSnapped.getAllChilds()) {
            child.setVisible(true);
        }
        // The free copy is deleted at most once; a missing or deleted one is passed over.
        if (aUnsnapped != null && !aUnsnapped.isDeleted()) {
            deleteElement(aUnsnapped);
        }
        // A role's modifier goes to the drop point itself; on anything else it is placed on the
        // element.
        return ElementTypes.isRole(aSnapped.getParent()) ? p : placeOn(aSnapped.getParent(), p);
    }
}
