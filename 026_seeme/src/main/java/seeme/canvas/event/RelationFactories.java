package seeme.canvas.event;

import seeme.model.structure.Model;
import seeme.model.structure.Relation;

/**
 * The kinds of relation the relation tools draw. Each factory makes the relation a tracker draws
 * and names the type the creation message rebuilds it with.
 */
public final class RelationFactories {

    /**
     * Holds only the factory classes; no instances.
     */
    private RelationFactories() {
    }

    /**
     * Makes relations of one kind.
     */
    public interface RelationFactory {

        /**
         * @param aModel the model the relation belongs to
         * @return a new relation of this kind, lying free on the canvas
         */
        Relation createRelation(Model aModel);

        /**
         * @return the type name the creation message takes for this kind
         */
        String getType();
    }

    /** Relation with an arrow at its end. */
    public static class Standard implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createStandardRelation(aModel);
        }

        public String getType() {
            // Each name must stay paired with the create method beside it, since the creation
            // message rebuilds the relation from it.
            return "STANDARDRELATION";
        }
    }

    /** Relation with arrows at both ends. */
    public static class Bidi implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createBidirectionStandardRelation(aModel);
        }

        public String getType() {
            // This name and the one below have no RELATION suffix; they are used exactly as
            // written.
            return "BIDIRECTIONAL";
        }
    }

    /** Relation without arrows. */
    public static class NoArrow implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createNodirectionStandardRelation(aModel);
        }

        public String getType() {
            return "UNDIRECTIONAL";
        }
    }

    /** Aggregation. */
    public static class Aggregation implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createAggregationRelation(aModel);
        }

        public String getType() {
            return "AGGREGATIONRELATION";
        }
    }

    /** Inheritance. */
    public static class Inheritance implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createInheritanceRelation(aModel);
        }

        public String getType() {
            return "INHERITANCERELATION";
        }
    }

    /** Meta relation. */
    public static class Meta implements RelationFactory {
        public Relation createRelation(Model aModel) {
            return Relation.createMetaRelation(aModel);
        }

        public String getType() {
            return "METARELATION";
        }
    }
}
