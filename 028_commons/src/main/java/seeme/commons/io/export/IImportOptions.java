package seeme.commons.io.export;

import seeme.commons.utils.IProgressListener;

/**
 * Options of an import.
 */
public interface IImportOptions {

	/**
	 * @return the listener that is told the progress of the import
	 */
	IProgressListener getProgressListener();

}
