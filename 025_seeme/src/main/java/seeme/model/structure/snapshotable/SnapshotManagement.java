package seeme.model.structure.snapshotable;

import java.util.List;
import java.util.Set;

import seeme.commons.canvas.IView;
import seeme.model.structure.Element;

/**
 * Managing the snapshots of a model: named states of all elements, dividers and the view that
 * can be restored.
 */
public interface SnapshotManagement {

    public void makeSnapshot(String name, IView aView);

    public void restoreSnapshot(String name);

    /**
     * @param visible true also moves the views to the snapshot's place and zoom
     */
    public void restoreSnapshot(String name, boolean visible);

    public boolean exists(String name);

    public void deleteSnapshot(String name);

    public void removeSnapshotReferences(Element elem);

    public Set<String> getAllSnapshots();

    public List<String> getAllSnapshotsSorted();

    public void reorderItem(int index);

    public void reorderItemUp(int index);

    public void reorderItemDown(int index);
}
