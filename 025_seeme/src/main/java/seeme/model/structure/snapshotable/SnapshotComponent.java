/*
 * Keeps one Snapshot per snapshot name for the wrapped element, filling it from the element in
 * makeSnapshot and applying it back in restoreSnapshot. The fill and restore hooks record and put
 * back the parent, the place relative to that parent, the size, and the hide flags with their hide
 * steps. setSnapshotBase adds not-existing placeholders for names the model knows but this table
 * lacks. Restoring such a placeholder returns false and changes nothing. removeReferences strips
 * given elements' presentations from the hide steps stored in every snapshot.
 */
package seeme.model.structure.snapshotable;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import seeme.model.structure.Element;
import seeme.model.structure.Kompositum;
import seeme.model.structure.Model;
import seeme.model.structure.OuterMousehole;
import seeme.model.structure.Relation;
import seeme.model.structure.hideable.Hideable;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;
import seeme.model.structure.presentable.Presentation;

/**
 * Standard snapshot component: keeps the element's state per snapshot name and puts it back.
 * Subclasses add what their kind of element needs ({@link #fill(Snapshot)},
 * {@link #restore(Snapshot)}).
 */
public class SnapshotComponent extends Kompositum implements Snapshotable {

    private static final long serialVersionUID = 6521947130884207722L;

    /**
     * Keyed by snapshot name. Hashtable accepts no null key or value, so names and snapshots put
     * here must be non-null.
     */
    private Hashtable<String, Snapshot> snapshots = new Hashtable<String, Snapshot>();

    public SnapshotComponent(Element kompositum) {
        super(kompositum);
    }

    public void setSnapshotBase() {
        setSnapshotBase(kompositum.getModel());
    }

    public void setSnapshotBase(Model model) {
        // Without a model or a snapshot manager, no placeholders are added.
        if (model == null || model.getSnapshotManager() == null) {
            return;
        }
        for (String name : model.getAllSnapshots()) {
            // Existing entries are kept; only missing names get a placeholder that records the
            // current parent.
            if (!snapshots.containsKey(name)) {
                snapshots.put(name, Snapshot.createNotExisting(name, kompositum.getParent()));
            }
        }
    }

    public void makeSnapshot(String name) {
        // Any earlier snapshot under the same name is replaced.
        Snapshot s = new Snapshot(name);
        fill(s);
        snapshots.put(name, s);
    }

    /**
     * Records the common state: parent, place relative to it, size and hide state.
     */
    protected void fill(Snapshot s) {
        Element e = kompositum;
        Element parent = e.getParent();
        s.setParent(parent);
        Presentation p = e.getPresentation();
        // Without a presentation only the parent is recorded; place and size stay 0 and visible
        // stays true.
        if (p == null) {
            return;
        }
        // Stored relative to the parent. For example, an element at (120, 80) under a parent at
        // (100, 50) is stored as (20, 30). Without a parent the absolute place is kept.
        s.setX(e.getX() - (parent != null ? parent.getX() : 0));
        s.setY(e.getY() - (parent != null ? parent.getY() : 0));
        s.setWidth(e.getWidth());
        s.setHeight(e.getHeight());
        s.setVisible(p.isVisible());
        s.setHiddenAsChild(p.isHiddenAsChild());
        s.setHiddenExclusive(p.isHiddenExclusive());
        s.setHiddenByBacksnap(p.isHiddenByBacksnap());
        if (e.hasHideableComponent()) {
            Hideable h = e.getHideableComponent();
            // A new HidestepList is built from the element's list rather than storing the
            // element's own list object.
            s.setHidestepList(new HidestepList(h.getHidestepList()));
            s.setHidingHidestep(h.getHidingHidestep());
        }
        if (e instanceof OuterMousehole) {
            s.setHidestep(((OuterMousehole) e).getHidestep());
        }
    }

    public boolean restoreSnapshot(String name) {
        Snapshot s = snapshots.get(name);
        // False for an unknown name, a placeholder, a deleted element or a missing presentation;
        // in each case the element is left untouched.
        if (s == null || !s.isExisting() || kompositum.isDeleted() || kompositum.getPresentation() == null) {
            return false;
        }
        restore(s);
        return true;
    }

    /**
     * Puts back the common state. The parent is restored unless it was deleted (a relation finds
     * its parent from its anchor points); the element's parent must be restored before.
     */
    protected void restore(Snapshot s) {
        Element e = kompositum;
        Element parent = s.getParent();
        // Embedding is skipped when the element already has this parent, when the recorded parent
        // was deleted, or for a relation.
        if (parent != null && parent != e.getParent() && !parent.isDeleted() && !(e instanceof Relation)) {
            e.embed(parent);
        }
        // Place comes after embedding because restorePlace adds the current parent's position. For
        // example, a stored (20, 30) under a parent now at (200, 10) gives (220, 40).
        restorePlace(s);
        restoreHideState(s);
    }

    /** Puts back the place relative to the parent and the size. */
    protected void restorePlace(Snapshot s) {
        Element e = kompositum;
        Element parent = e.getParent();
        double x = s.getX() + (parent != null ? parent.getX() : 0);
        double y = s.getY() + (parent != null ? parent.getY() : 0);
        // Setters run only when a value differs.
        if (x != e.getX() || y != e.getY()) {
            e.setPosition(x, y);
        }
        if (s.getWidth() != e.getWidth()) {
            e.setWidth(s.getWidth());
        }
        if (s.getHeight() != e.getHeight()) {
            e.setHeight(s.getHeight());
        }
    }

    /** Puts back the hide state with the hide steps. */
    protected void restoreHideState(Snapshot s) {
        Element e = kompositum;
        Presentation p = e.getPresentation();
        p.setHiddenAsChild(s.isHiddenAsChild());
        p.setHiddenExclusive(s.isHiddenExclusive());
        p.setHiddenByBacksnap(s.isHiddenByBacksnap());
        p.setVisible(s.isVisible());
        // A snapshot without a hide step list leaves the element's current hide steps and hiding
        // step as they are.
        if (e.hasHideableComponent() && s.getHidestepList() != null) {
            e.getHideableComponent().setHidestepList(new HidestepList(s.getHidestepList()));
            e.getHideableComponent().setHidingHidestep(s.getHidingHidestep());
        }
        if (e instanceof OuterMousehole) {
            ((OuterMousehole) e).setHidestep(s.getHidestep());
        }
    }

    /** @return the snapshots of all names */
    protected Collection<Snapshot> getSnapshots() {
        return snapshots.values();
    }

    public Snapshot getSnapshot(String name) {
        return snapshots.get(name);
    }

    public void addSnapshot(String name, Snapshot snapshot) {
        snapshots.put(name, snapshot);
    }

    /**
     * Replaces the snapshot of the name, for example by one brought to a newer format.
     */
    public void exchangeSnapshot(String name, Snapshot snapshot) {
        snapshots.put(name, snapshot);
    }

    public void removeSnapshot(String name) {
        snapshots.remove(name);
    }

    public void renameSnapshot(String oldName, String newName) {
        // If the old name is unknown, nothing happens. Otherwise the snapshot is copied so its own
        // name matches the new key, and any snapshot already under the new name is overwritten.
        Snapshot s = snapshots.remove(oldName);
        if (s != null) {
            snapshots.put(newName, s.copy(newName));
        }
    }

    public boolean existsForElement(String name) {
        Snapshot s = snapshots.get(name);
        // Placeholders made by setSnapshotBase count as not existing.
        return s != null && s.isExisting();
    }

    public Enumeration<String> getSnapshotNames() {
        return snapshots.keys();
    }

    public void removeReferences(Collection<Element> elements) {
        // Each snapshot's hide step list, hiding step and outer-mousehole step are cleaned.
        for (Snapshot s : snapshots.values()) {
            removeFrom(s.getHidestepList(), elements);
            if (s.getHidingHidestep() != null) {
                removeFrom(s.getHidingHidestep(), elements);
            }
            if (s.getHidestep() != null) {
                removeFrom(s.getHidestep(), elements);
            }
        }
    }

    private static void removeFrom(HidestepList list, Collection<Element> elements) {
        if (list != null) {
            for (Hidestep hs : list.getHidesteps()) {
                removeFrom(hs, elements);
            }
        }
    }

    private static void removeFrom(Hidestep hs, Collection<Element> elements) {
        for (Element e : elements) {
            // Elements without a presentation are skipped.
            if (e.getPresentation() != null) {
                hs.remove(e.getPresentation());
            }
        }
    }
}
