package seeme.model.structure.snapshotable;

import java.util.Collection;
import java.util.Enumeration;

import seeme.model.structure.Element;
import seeme.model.structure.Model;

/**
 * The snapshots of one element: its state under each snapshot name of the model.
 */
public interface Snapshotable {

    /** Records that the element did not exist in the snapshots its model has so far. */
    public void setSnapshotBase();

    public void setSnapshotBase(Model model);

    /** Records the element's current state under the name. */
    public void makeSnapshot(String name);

    /**
     * Puts the element into its state of the snapshot.
     *
     * @return false if the element did not exist in the snapshot
     */
    public boolean restoreSnapshot(String name);

    public Snapshot getSnapshot(String name);

    public void addSnapshot(String name, Snapshot snapshot);

    /**
     * After this, existsForElement and restoreSnapshot no longer know the name for this element.
     */
    public void removeSnapshot(String name);

    /**
     * The state is kept and only its name changes.
     */
    public void renameSnapshot(String oldName, String newName);

    /** @return true if the element existed when the snapshot was made */
    public boolean existsForElement(String name);

    public Enumeration<String> getSnapshotNames();

    /** Removes the given (deleted) elements from the hide steps kept in the snapshots. */
    public void removeReferences(Collection<Element> elements);
}
