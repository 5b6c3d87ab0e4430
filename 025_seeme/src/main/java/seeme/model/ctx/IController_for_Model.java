/*
 * Lets model code ask the controller whether a relation is in progress.
 */
package seeme.model.ctx;

public interface IController_for_Model {

	boolean isRelationInProgress();

}
