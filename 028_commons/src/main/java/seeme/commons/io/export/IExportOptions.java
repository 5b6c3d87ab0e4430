package seeme.commons.io.export;

import seeme.commons.utils.IProgressListener;

/**
 * Options of an export.
 */
public interface IExportOptions {

	/**
	 * @return the listener that is told the progress of the export
	 */
	IProgressListener getProgressListener();

}
