/*
 * Supplies export options whose only content is a progress listener, fixed at construction and
 * returned unchanged by the getter. The no-argument constructor builds a listener that remembers
 * the last percentage and writes each step and the finish to the debug log, so exporters can
 * report progress without a dialog.
 */
package seeme.io.export;

import org.apache.log4j.Logger;

import seeme.commons.io.export.IExportOptions;
import seeme.commons.utils.IProgressListener;

/**
 * Export options with a progress listener; without one given, the progress is only logged.
 */
public class DefaultExportOptions implements IExportOptions {
    private static final Logger LOGGER = Logger.getLogger(DefaultExportOptions.class);

    private final IProgressListener progressListener;

    public DefaultExportOptions() {
        this(new IProgressListener() {
            // Last percentage passed to setProgressStep, 0 until the first call.
            private float step;

            @Override
            public void setProgressStep(float aPercent, String aStepName) {
                step = aPercent;
                LOGGER.debug(aPercent + "% " + aStepName);
            }

            @Override
            public float getProgressStep() {
                return step;
            }

            @Override
            public void finishProgress(boolean aSuccess) {
                LOGGER.debug("finished, success: " + aSuccess);
            }
        });
    }

    public DefaultExportOptions(IProgressListener aProgressListener) {
        progressListener = aProgressListener;
    }

    @Override
    public IProgressListener getProgressListener() {
        return progressListener;
    }
}
