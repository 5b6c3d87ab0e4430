package seeme.model.structure;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.geo.AnchorPoint2D;
import seeme.model.structure.hideable.Hidestep;

/**
 * A relation (type SUBSTITUTERELATION) that stands for all relations between two elements and
 * their sub-elements. Those relations are hidden in one hide step and point to this relation
 * until it is undone.
 */
public class SubstitutionRelation extends Relation {
    private static final long serialVersionUID = -4425361867010263207L;
    private static final Logger LOGGER = Logger.getLogger(SubstitutionRelation.class);

    /** The relations this one stands for. */
    private Vector<Relation> substitutedRelations = new Vector<Relation>();

    /** The hide step that hides the substituted relations, null if there were none. */
    private Hidestep hiddenRelationsHidestep;

    protected SubstitutionRelation(Model aModel) {
        super(aModel, "SUBSTITUTERELATION");
    }

    /**
     * Connects the two elements by a substitution relation and hides every relation between them
     * (or their sub-elements) behind it.
     *
     * @param aModel the model
     * @param source the first element
     * @param substitute the second element
     * @return the new relation
     */
    public static SubstitutionRelation createSubstitutionRelation(Model aModel, Element source, Element substitute) {
        SubstitutionRelation sr = new SubstitutionRelation(aModel);
        // Each anchor point goes on its element's outline, facing the centre of the other element.
        anchor(sr.getAnchorPoint1(), source, center(substitute));
        anchor(sr.getAnchorPoint2(), substitute, center(source));

        for (Relation r : aModel.getAllRelations()) {
            // Skips this relation, other substitution relations and relations already substituted,
            // so a relation is never substituted twice.
            if (r == sr || ElementTypes.isSubstitutionRelation(r) || r.hasSubstitutionRelation()) {
                continue;
            }
            Element e1 = r.getAnchorPoint1().getParent();
            Element e2 = r.getAnchorPoint2().getParent();
            // The match works in either direction. isIn counts the element itself, so direct
            // relations between the two elements match as well as those between their
            // sub-elements.
            if (isIn(e1, source) && isIn(e2, substitute) || isIn(e1, substitute) && isIn(e2, source)) {
                sr.substitutedRelations.add(r);
            }
        }
        // The first hide makes the hide step and later relations join it, so one show step brings
        // them all back. The back reference is set before hiding.
        for (Relation r : sr.substitutedRelations) {
            r.setSubstitutionRelation(sr);
            if (sr.hiddenRelationsHidestep == null) {
                aModel.hide(r);
                sr.hiddenRelationsHidestep = r.getHidingHidestep();
            } else {
                aModel.hide(r, sr.hiddenRelationsHidestep);
            }
        }
        LOGGER.debug("substitutes " + sr.substitutedRelations.size() + " relations.");
        return sr;
    }

    /**
     * Shows the substituted relations again and deletes this relation.
     */
    public void unsubstitute() {
        for (Relation r : substitutedRelations) {
            r.setSubstitutionRelation(null);
        }
        // This is null when no relation was substituted.
        if (hiddenRelationsHidestep != null) {
            getModel().makeShowStepWithRelations(hiddenRelationsHidestep);
        }
        // The back references are cleared and the relations shown before this relation is deleted.
        delete();
    }

    /**
     * @return the hide step hiding the substituted relations, <code>null</code> if there were none
     */
    public Hidestep getHiddenRelationsHidestep() {
        return hiddenRelationsHidestep;
    }

    /**
     * @return the relations this relation stands for
     */
    public List<Relation> getSubstitutedRelations() {
        // This is the live vector: changes to it change what unsubstitute() shows.
        return substitutedRelations;
    }

    private static boolean isIn(Element e, Element outer) {
        // Walks up the parent chain starting at e itself. A null e gives false.
        for (Element p = e; p != null; p = p.getParent()) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }

    private static Point2D.Double center(Element e) {
        return new Point2D.Double(e.getBounds().getCenterX(), e.getBounds().getCenterY());
    }

    /** Puts the anchor point on the element's outline toward the given point. */
    private static void anchor(AnchorPoint ap, Element e, Point2D.Double toward) {
        // The position and the angle are both taken toward the same point.
        AnchorPoint2D p = e.getAnchorPoint(toward);
        ap.setAnchorAngle(e.getAnchorAngle(toward));
        ap.setPosition(p.getX(), p.getY());
        ap.embed(e, p.getX(), p.getY());
    }
}
