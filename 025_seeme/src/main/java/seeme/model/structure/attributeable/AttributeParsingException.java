package seeme.model.structure.attributeable;

/**
 * Dies ist eine Exception, welche w&auml;hrend des Parsing von Attributen auftritt.
 */
public class AttributeParsingException extends Exception {
	private static final long serialVersionUID = 2367931450749759553L;

	/**
	 * Raised when attribute text does not match the expected form.
	 */
	public AttributeParsingException() {
		super();
	}

	public AttributeParsingException(String s) {
		super(s);
	}
}
