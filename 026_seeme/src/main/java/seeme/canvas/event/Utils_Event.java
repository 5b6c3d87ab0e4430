package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import seeme.commons.geo.Bollard;
import seeme.commons.message.IMessage;
import seeme.commons.model.message.IElementCreationMessage;
import seeme.commons.model.message.IMessageFactory;
import seeme.controller.message.CreateRelationModifierMessage;
import seeme.controller.message.SetNameMessageWithAlignment;
import seeme.model.structure.Defaults;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.utils.builder.BuilderUtil;
import seeme.system.SeeMeContextFactory;

/**
 * Changes on relations that tools, buttons and menus share: entities and modifiers on relations,
 * way points and the kind of relation. Each change is one undo step.
 */
public final class Utils_Event {

    /**
     * The changes {@link #changeMultipleRelations(IDocMouseEvent, RelationChangeType, Integer)}
     * makes.
     */
    public enum RelationChangeType {
        /** Puts an entity on the relation. */
        ENTITY_ON_RELATION,
        /** Adds a way point. */
        WAYPOINT,
        /** Changes the kind of relation to that of a relation tool. */
        CHANGE_RELATION,
        /** Puts a modifier on the relation. */
        RELATIONMODIFIER
    }

    private Utils_Event() {
    }

    /**
     * @return the relations among the elements, in their order
     */
    public static List<Relation> filterListForRelations(List<? extends Element> aElements) {
        List<Relation> relations = new ArrayList<Relation>();
        for (Element el : aElements) {
            if (ElementTypes.isRelation(el)) {
                relations.add((Relation) el);
            }
        }
        return relations;
    }

    /**
     * Makes the change on each selected relation of the event's model, or, without selected
     * relations, on the relation under the event. Entities, modifiers and way points go to the
     * point of the relation nearest to the event if the relation lies under it, else to the middle
     * of the relation.
     *
     * @param aRelationTool for {@link RelationChangeType#CHANGE_RELATION} the tool code of the new
     *            kind (23 standard, 24 meta, 25 both arrows, 26 aggregation, 27 inheritance, 28
     *            no arrow); else unused
     */
    public static void changeMultipleRelations(IDocMouseEvent e, RelationChangeType aType, Integer aRelationTool) {
        Model model = e.getModel();
        Element underEvent = null;
        // Takes the first relation in the order getAllElementOnTarget returns them.
        for (Element el : model.getAllElementOnTarget(e.getX(), e.getY())) {
            if (ElementTypes.isRelation(el)) {
                underEvent = el;
                break;
            }
        }
        List<Relation> relations = filterListForRelations(model.getAllSelectedElements());
        // Selected relations take precedence; the relation under the event is used alone only when
        // no relation is selected.
        if (relations.isEmpty() && underEvent != null) {
            relations.add((Relation) underEvent);
        }
        for (Relation relation : relations) {
            // Only the relation under the event gets the event point; every other selected
            // relation uses its middle.
            Point2D.Double p = relation == underEvent ? e.getPoint() : null;
            switch (aType) {
                case ENTITY_ON_RELATION:
                    createEntityOnRelation(relation, model, p);
                    break;
                case RELATIONMODIFIER:
                    createRelationModifier(model, relation, p);
                    break;
                case WAYPOINT:
                    Point2D.Double wp = pointOnRelation(relation, p);
                    // Each relation gets its own undo step through process.
                    process(model, model.getMessageFactory().createCreateRelationWaypointMessage(relation, wp.x, wp.y));
                    break;
                case CHANGE_RELATION:
                    // aRelationTool is unboxed to int here, so it must not be null for
                    // CHANGE_RELATION.
                    process(model, createChangeRelationTypeMessage(model.getMessageFactory(), relation, aRelationTool));
                    break;
                default:
                    break;
            }
        }
        model.repaint();
    }

    /**
     * Every code outside 24 to 28, 23 included, gives a standard relation.
     */
    private static IMessage createChangeRelationTypeMessage(IMessageFactory aFactory, Relation aRelation, int aTool) {
        switch (aTool) {
            case 24:
                return aFactory.createChangeRelationTypeMessage(aRelation, "METARELATION");
            case 25:
                return aFactory.createChangeRelationTypeToDoppelRelationMessage(aRelation);
            case 26:
                return aFactory.createChangeRelationTypeMessage(aRelation, "AGGREGATIONRELATION");
            case 27:
                return aFactory.createChangeRelationTypeMessage(aRelation, "INHERITANCERELATION");
            case 28:
                return aFactory.createChangeRelationTypeToUnspezRelationMessage(aRelation);
            default:
                return aFactory.createChangeRelationTypeMessage(aRelation, "STANDARDRELATION");
        }
    }

    /**
     * Puts a new, named entity on the relation, centred on the point of the relation nearest to
     * the given point.
     *
     * @param aPoint the point in document coordinates, null for the middle of the relation
     * @return the new entity
     */
    public static Element createEntityOnRelation(Relation aRelation, Model aModel, Point2D.Double aPoint) {
        Point2D.Double p = pointOnRelation(aRelation, aPoint);
        Defaults d = aModel.getDefaults();
        // The message takes the top-left corner, so half the default size is subtracted: an entity
        // 40 wide and 20 high centred on (100, 50) starts at (80, 40).
        IElementCreationMessage message = aModel.getMessageFactory().createCreateEntityOnRelationMessage(aRelation,
                p.x - d.getDouble("WidthOfENTITY_ON_RELATION") / 2, p.y - d.getDouble("HeightOfENTITY_ON_RELATION") / 2);
        aModel.getMessageController().process(message);
        Element entity = (Element) message.getCreatedElement();
        // A default name is set only if creation gave none; a null entity is passed back unnamed.
        if (entity != null && !entity.hasName()) {
            aModel.getMessageController().process(new SetNameMessageWithAlignment(entity, true,
                    BuilderUtil.getDefaultName(entity), 0, null, false));
        }
        // Creation and naming make one undo step.
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
        aModel.repaint();
        return entity;
    }

    /**
     * Puts a modifier on the relation at the point of the relation nearest to the given point. A
     * relation carries one modifier at most; one that has it is left as it is.
     *
     * @param aPoint the point in document coordinates, null for the middle of the relation
     * @return the new modifier, null if the relation has one already
     */
    public static Element createRelationModifier(Model aModel, Relation aRelation, Point2D.Double aPoint) {
        if (aRelation.hasModifier()) {
            return null;
        }
        Point2D.Double p = pointOnRelation(aRelation, aPoint);
        CreateRelationModifierMessage message = new CreateRelationModifierMessage(aRelation, p.x, p.y);
        aModel.getMessageController().process(message);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
        aModel.repaint();
        return message.getCreatedElement();
    }

    private static void process(Model aModel, IMessage aMessage) {
        aModel.getMessageController().process(aMessage);
        SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
    }

    /**
     * @return the point of the relation nearest to the given point, or the point halfway along
     *         the relation if the given point is null
     */
    static Point2D.Double pointOnRelation(Relation aRelation, Point2D.Double aPoint) {
        if (aPoint != null) {
            Bollard b = aRelation.getRelationBollard(aPoint);
            return new Point2D.Double(b.x, b.y);
        }
        List<RelationPoint> points = aRelation.getRelationPointContainer().getAll();
        double length = 0;
        // Total length of the polyline through all relation points.
        for (int i = 0; i < points.size() - 1; i++) {
            length += points.get(i).getPosition().distance(points.get(i + 1).getPosition());
        }
        double rest = length / 2;
        for (int i = 0; i < points.size() - 1; i++) {
            Point2D.Double a = points.get(i).getPosition();
            Point2D.Double b = points.get(i + 1).getPosition();
            double d = a.distance(b);
            // Zero-length segments are skipped, which also keeps the division by d safe. For
            // points (0,0), (100,0), (100,100): length 200, rest 100, and the first segment gives
            // (100, 0).
            if (d >= rest && d > 0) {
                return new Point2D.Double(a.x + (b.x - a.x) * rest / d, a.y + (b.y - a.y) * rest / d);
            }
            rest -= d;
        }
        // Reached when no segment holds the half-way point, for a single point or points that all
        // coincide.
        return points.get(0).getPosition();
    }
}
