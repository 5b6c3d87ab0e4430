/*
 * Checked exception for a failed model export; the two-argument constructor also keeps the
 * underlying cause.
 */
package seeme.commons.io.export;

/**
 * A model could not be exported.
 */
public class ExportException extends Exception {

	private static final long serialVersionUID = 2969036460960826375L;

	public ExportException(String aMessage) {
		super(aMessage);
	}

	public ExportException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}
}
