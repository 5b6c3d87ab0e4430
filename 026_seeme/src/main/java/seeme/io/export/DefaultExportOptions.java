package seeme.io.export;

import seeme.commons.io.export.IExportOptions;
import seeme.commons.utils.IProgressListener;

/**
 * Export options with an optional progress listener.
 */
public class DefaultExportOptions implements IExportOptions {

    private IProgressListener progressListener;

    public DefaultExportOptions() {
    }

    public DefaultExportOptions(IProgressListener aProgressListener) {
        progressListener = aProgressListener;
    }

    @Override
    public IProgressListener getProgressListener() {
        return progressListener;
    }
}
