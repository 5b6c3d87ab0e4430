package seeme.commons.model;

/**
 * <p>
 * Description:
 * </p>
 * <p>
 * Represent an ITextContainer in the model
 * </p>
 */
public interface ITextContainer extends IElement {

	/**
	 * Returns the container type of the ITextContainer.
	 *
	 * @return
	 */
	String getContainerType();

	/**
	 * Returns the specification key of the ITextContainer.
	 *
	 * @return
	 */
	String getSpecificationKey();

	/**
	 * Returns the text of the ITextContainer.
	 *
	 * @return
	 */
	String getText();

}
