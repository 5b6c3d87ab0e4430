/*
 * Checked exception for a failed model import; the two-argument constructor also keeps the
 * underlying cause.
 */
package seeme.commons.io.export;

/**
 * A model could not be imported.
 */
public class ImportException extends Exception {

	private static final long serialVersionUID = -3395113245436120794L;

	public ImportException(String aMessage) {
		super(aMessage);
	}

	public ImportException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
