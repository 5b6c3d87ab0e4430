package seeme.commons.model.definition;

import seeme.commons.model.IElement;

/**
 * <p>
 * Description:
 * </p>
 * <p>
 * Represents the types of elements.
 * </p>
 */
public interface IElementTypes {

	/**
	 * Checks if an element is an any relation.
	 *
	 * @param element The element to check
	 * @return boolean
	 */
	boolean isAnyRelation(IElement element);

	/**
	 * Checks if an element is a boxed element.
	 *
	 * @param element The element to check
	 * @return boolean
	 */
	boolean isBoxedElement(IElement element);

	/**
	 * Checks if an element is a docked element.
	 *
	 * @param element
	 * @return
	 */
	boolean isDockedElement(IElement element);

}
