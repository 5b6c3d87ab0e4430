package seeme.commons.model;

/**
 * Represents a relation between elements in the model.
 */
public interface IRelation extends IElement {
}
