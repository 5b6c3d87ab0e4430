package seeme.commons.model;

/**
 * Represents the swimlane-elements
 */
public interface IDivider {

	/**
	 * Returns true, if the swimlane element is horizontal.
	 *
	 * @return
	 */
	boolean isHorizSwimlane();

	/**
	 * Returns true, if the swimlane element is vertical.
	 *
	 * @return
	 */
	boolean isVertSwimlane();

}
