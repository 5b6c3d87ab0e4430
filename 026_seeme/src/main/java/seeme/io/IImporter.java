package seeme.io;

import java.io.IOException;
import java.io.InputStream;

import seeme.commons.io.SeeMeFileFilter;
import seeme.commons.io.export.IImportOptions;
import seeme.commons.io.export.ImportException;
import seeme.gui.SeeMeModel;

/**
 * Reads a model from a file format other than .cme. Importers are registered as services under
 * {@link #SERVICE_NAME}; the file repository picks the one whose file filter accepts the file.
 */
public interface IImporter {

    /** Service name under which importers are registered. */
    String SERVICE_NAME = IImporter.class.getName();

    /** @return the id of the format, e.g. "som" (see {@code ITransporter.getOtherID()}) */
    String getID();

    /** @return the filter for the files the importer reads */
    SeeMeFileFilter getFileFilter();

    /**
     * Reads a model from the stream.
     */
    SeeMeModel importModel(InputStream aIn, IImportOptions aOptions) throws ImportException, IOException;
}
