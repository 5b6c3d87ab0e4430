/*
 * Extends the element builder with a factory for a relation's backsnap component, taking a
 * Relation rather than a plain Element.
 */
package seeme.model.structure.utils.builder;

import seeme.model.structure.Relation;
import seeme.model.structure.backsnap.BacksnapComponentOfRelation;

public interface IRelationBuilder extends IElementBuilder {

    public BacksnapComponentOfRelation createBacksnapComponentOfRelation(Relation aRelation);
}
