package seeme.model.structure.deleteable;

/**
 * Something that cleans up after itself when its element is deleted.
 */
public interface Deleteable {

    /**
     * DeleteableComponent returns at once for an element already marked deleted.
     */
    public void delete();
}
