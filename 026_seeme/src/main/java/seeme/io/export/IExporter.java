package seeme.io.export;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.model.IModel;

/**
 * Writes a model into a file format. Exporters are registered as services under
 * {@link #SERVICE_NAME} and found by their {@link #getID() id}.
 */
public interface IExporter {

    /** Service name under which exporters are registered. */
    String SERVICE_NAME = IExporter.class.getName();

    /** @return the id the exporter is found by, e.g. "cme" */
    String getID();

    /** @return the name shown to the user */
    String getName();

    /** @return a longer description shown to the user */
    String getDescription();

    /** @return the filter for the files the exporter writes */
    SeeMeFileFilter getFileFilter();

    /** @return the MIME type of what the exporter writes */
    String getContentType();

    /**
     * Switches on the options of the export dialog that this exporter reads.
     */
    void adjustOptions(IExportOptionsPanel aOptions);

    /**
     * Writes the model to the stream.
     *
     * @param aTargetURL where the stream ends up, or null
     */
    void export(IModel aModel, OutputStream aOut, IExportOptions aOptions, URL aTargetURL)
            throws ExportException, IOException;
}
