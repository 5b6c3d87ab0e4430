/*
 * Keeps an ordered list of repositories and resolves a user path or a repository id against it,
 * with the first match winning. A new manager holds only a FileSystemRepository. setRepositories
 * replaces that list instead of adding to it, so a caller who still wants the file system must
 * include it.
 */
package seeme.io.repository;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import seeme.io.file.FileSystemRepository;

/**
 * Holds the repositories of the editor; by default only the file system.
 */
public class RepositoryManager implements IRepositoryManager {

    private List<ISeeMeRepository> itsRepositories = new ArrayList<ISeeMeRepository>();

    public RepositoryManager() {
        itsRepositories.add(new FileSystemRepository());
    }

    /**
     * @param aRepositories the repositories, asked in this order
     */
    public void setRepositories(List<ISeeMeRepository> aRepositories) {
        itsRepositories = aRepositories;
    }

    @Override
    public ISeeMeRepository findRepository(String aPath) throws IOException {
        for (ISeeMeRepository repository : itsRepositories) {
            if (repository.accepts(aPath)) {
                return repository;
            }
        }
        // With an empty list every path ends here; FileNotFoundException is an IOException, as the
        // interface declares.
        throw new FileNotFoundException("No repository for " + aPath);
    }

    @Override
    public ISeeMeRepository getRepository(String aId) {
        for (ISeeMeRepository repository : itsRepositories) {
            if (repository.getId().equals(aId)) {
                return repository;
            }
        }
        return null;
    }
}
