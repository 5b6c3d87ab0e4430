package seeme.io.repository;

import java.io.IOException;

import seeme.commons.io.SeeMeURL;
import seeme.gui.SeeMeModel;

/**
 * A place where models are stored, e.g. the file system. Models in it are addressed by
 * {@link SeeMeURL}s carrying the repository's {@link #getId() id}.
 */
public interface ISeeMeRepository {

    /** @return the id that {@link SeeMeURL#getRepositoryId()} names */
    String getId();

    /**
     * @param aPath a path or address as the user gives it
     * @return whether the path addresses a model of this repository
     */
    boolean accepts(String aPath);

    /**
     * Reads the model stored at the URL.
     *
     * @return the model, not yet opened, with the URL set
     * @throws IOException if it cannot be read
     */
    SeeMeModel readModel(SeeMeURL aURL) throws IOException;

    /**
     * Stores the model at the URL, in the format its file name asks for.
     *
     * @throws IOException if it cannot be written
     */
    void writeModel(SeeMeModel aModel, SeeMeURL aURL) throws IOException;
}
