package seeme.io.export.impl;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;

import seeme.commons.io.export.ExportException;
import seeme.commons.io.export.IExportOptions;
import seeme.commons.model.IModel;
import seeme.io.export.IExporter;

/**
 * Base of exporters: an exporter writes either to a stream or to a {@link Result}; each form
 * falls back on the other, so a subclass overrides one of them.
 */
public abstract class AbstractExporterBase implements IExporter {

    /**
     * The target URL is not passed on, so an exporter that overrides only the Result form never
     * sees it.
     */
    @Override
    public void export(IModel aModel, OutputStream aOut, IExportOptions aOptions, URL aTargetURL)
            throws ExportException, IOException {
        export(aModel, new StreamResult(aOut), aOptions);
    }

    /**
     * Writes the model to a stream result by way of {@link #export(IModel, OutputStream,
     * IExportOptions, URL)}.
     */
    public void export(IModel aModel, Result aOut, IExportOptions aOptions) throws ExportException {
        // Only a StreamResult that holds an OutputStream can be served. A writer- or
        // system-id-based result fails here.
        if (!(aOut instanceof StreamResult) || ((StreamResult) aOut).getOutputStream() == null) {
            throw new ExportException("Unsupported result: " + aOut);
        }
        try {
            // The stream form is called with a null target URL.
            export(aModel, ((StreamResult) aOut).getOutputStream(), aOptions, null);
        } catch (IOException e) {
            throw new ExportException(e.getMessage(), e);
        }
    }
}
