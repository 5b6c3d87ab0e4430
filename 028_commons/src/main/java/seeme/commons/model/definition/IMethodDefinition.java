/*
 * Pairs a name with an IElementTypes instance for classifying elements.
 */
package seeme.commons.model.definition;

public interface IMethodDefinition {

	String getName();

	IElementTypes getElementTypes();

}
