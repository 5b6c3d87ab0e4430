package seeme.model.structure;

/**
 * this interface represents all cardinality values
 *
 */
public interface ICardinalityValue
{

	/**
	 * Both methods return text describing the cardinality value.
	 */
	String getLabel();

	String getName();

}
