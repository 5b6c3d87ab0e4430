package seeme.io.repository;

import java.io.IOException;

/**
 * Knows the repositories models are stored in.
 */
public interface IRepositoryManager {

    /**
     * @param aPath a path or address as the user gives it
     * @return the repository that holds it
     * @throws IOException if no repository accepts the path
     */
    ISeeMeRepository findRepository(String aPath) throws IOException;

    /**
     * @param aId the id of a repository, see {@link ISeeMeRepository#getId()}
     * @return the repository, or null if there is none with the id
     */
    ISeeMeRepository getRepository(String aId);
}
