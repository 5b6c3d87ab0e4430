package seeme.io.export;

/**
 * The options part of the export dialog; an exporter switches on the options it reads.
 */
public interface IExportOptionsPanel {

    /**
     * Enables or disables the dialog's four export options.
     */
    void adjustOptions(boolean aSelectionOnly, boolean aScale, boolean aBackground, boolean aHidden);
}
