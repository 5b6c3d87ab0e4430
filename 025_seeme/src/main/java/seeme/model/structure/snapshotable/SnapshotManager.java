package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import seeme.commons.canvas.IView;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Manager;
import seeme.model.structure.Model;
import seeme.model.structure.Mousehole;
import seeme.model.structure.hideable.Hidestep;

/**
 * Makes, restores, renames, orders and deletes the snapshots of a model. The state of each
 * element is kept by the element's snapshot component; this manager keeps the order of the
 * snapshots (the presentation order), the dividers and the view place and zoom of each.
 */
public class SnapshotManager extends Manager implements SnapshotManagement {

    private static final long serialVersionUID = -5573926603349174880L;

    private static final Logger LOGGER = Logger.getLogger(SnapshotManager.class);

    private List<String> sortedSnapshots = new ArrayList<String>();

    private final Map<String, List<SnapshotOfDivider>> dividers = new HashMap<String, List<SnapshotOfDivider>>();

    private final Map<String, Point2D.Double> viewCenters = new HashMap<String, Point2D.Double>();

    private final Map<String, Double> zooms = new HashMap<String, Double>();

    /** The snapshot shown last, the start of next/previous. */
    private String current;

    public SnapshotManager(Model model) {
        super(model);
    }

    /**
     * Rebuilds the order from the snapshot names the elements know (sorted by name), for models
     * that have no order yet.
     */
    public void init() {
        Set<String> names = new TreeSet<String>();
        for (Element e : getModel().getAllElements()) {
            if (e.hasSnapshotComponent()) {
                for (Enumeration<String> en = e.getSnapshotComponent().getSnapshotNames(); en.hasMoreElements();) {
                    names.add(en.nextElement());
                }
            }
        }
        sortedSnapshots = new ArrayList<String>(names);
    }

    public boolean isSortedSnapShotsEmpty() {
        return sortedSnapshots == null || sortedSnapshots.isEmpty();
    }

    /**
     * Records the state of all elements and dividers under the name (a snapshot of the same name
     * is replaced and keeps its place), with the view's place and zoom if a view is given.
     */
    public void makeSnapshot(String name, IView aView) {
        for (Element e : getModel().getAllElements()) {
            if (e.hasSnapshotComponent()) {
                e.getSnapshotComponent().makeSnapshot(name);
            }
        }
        List<SnapshotOfDivider> divs = new ArrayList<SnapshotOfDivider>();
        for (Divider d : getModel().getDividerList()) {
            divs.add(d.makeSnapshot(name, getModel()));
        }
        dividers.put(name, divs);
        viewCenters.remove(name);
        zooms.remove(name);
        if (aView != null) {
            Point2D.Double center = aView.getViewCenter();
            if (center != null) {
                viewCenters.put(name, new Point2D.Double(center.getX(), center.getY()));
            }
            zooms.put(name, aView.getTransformation().getZoom());
        }
        if (!sortedSnapshots.contains(name)) {
            sortedSnapshots.add(name);
        }
        current = name;
    }

    public void restoreSnapshot(String name) {
        restoreSnapshot(name, true);
    }

    /**
     * Puts all elements and dividers into their state of the snapshot. Elements made after the
     * snapshot are hidden, one hide step per parent.
     *
     * @param visible true also moves the views to the snapshot's place and zoom
     */
    public void restoreSnapshot(String name, boolean visible) {
        if (!exists(name)) {
            LOGGER.warn("restoreSnapshot: no snapshot " + name);
            return;
        }
        List<Element> elements = new ArrayList<Element>(getModel().getAllElements());
        // parents first, since places are kept relative to the parent
        Collections.sort(elements, Comparator.comparingInt(Element::getDepth));
        List<Element> absent = new ArrayList<Element>();
        for (Element e : elements) {
            if (!e.hasSnapshotComponent()) {
                continue;
            }
            if (!e.getSnapshotComponent().restoreSnapshot(name)) {
                absent.add(e);
            }
        }
        hideAbsent(absent);
        List<SnapshotOfDivider> divs = dividers.get(name);
        if (divs != null) {
            getModel().initDividerList();
            for (SnapshotOfDivider sd : divs) {
                getModel().addDivider(sd.createDivider());
            }
        }
        for (Element e : getModel().getAllElements()) {
            if (e.hasHideableComponent()) {
                e.getHideableComponent().updateMousehole();
            }
        }
        getModel().updateRelations();
        if (visible) {
            Double zoom = zooms.get(name);
            Point2D.Double center = viewCenters.get(name);
            for (IView view : getModel().getAllViews()) {
                if (zoom != null) {
                    view.setZoomWithoutRecenter(zoom);
                }
                if (center != null) {
                    view.setViewCenter(new Point2D.Double(center.getX(), center.getY()));
                }
            }
        }
        current = name;
        getModel().repaint();
    }

    /** Hides the elements the snapshot did not know, in one new hide step per visible parent. */
    private void hideAbsent(List<Element> absent) {
        Set<Element> set = new LinkedHashSet<Element>(absent);
        // states of hide steps the snapshot does not know are dropped first, so that the new
        // steps hold the whole of each absent element
        for (Element e : absent) {
            if (!e.isDeleted() && e.hasHideableComponent() && e.getPresentation() != null) {
                e.getPresentation().setHiddenByBacksnap(false);
                e.getHideableComponent().show();
            }
        }
        Map<Element, Hidestep> steps = new LinkedHashMap<Element, Hidestep>();
        for (Element e : absent) {
            Element parent = e.getParent();
            if (parent == null || set.contains(parent) || e.isDeleted() || !e.hasHideableComponent() || !e.isVisible()
                    || e instanceof Mousehole) {
                continue;
            }
            Element owner = parent.hasHideableComponent() ? parent : getModel().getCanvasConnector();
            Hidestep hs = steps.get(owner);
            if (hs == null) {
                hs = new Hidestep(owner);
                steps.put(owner, hs);
            }
            e.getHideableComponent().hideIn(hs, false);
        }
        for (Map.Entry<Element, Hidestep> entry : steps.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                entry.getKey().getHideableComponent().getHidestepList().add(entry.getValue());
            }
        }
    }

    public boolean exists(String name) {
        return name != null && sortedSnapshots.contains(name);
    }

    public void deleteSnapshot(String name) {
        for (Element e : getModel().getAllElements()) {
            if (e.hasSnapshotComponent()) {
                e.getSnapshotComponent().removeSnapshot(name);
            }
        }
        sortedSnapshots.remove(name);
        dividers.remove(name);
        viewCenters.remove(name);
        zooms.remove(name);
        if (name != null && name.equals(current)) {
            current = null;
        }
    }

    /**
     * Gives the snapshot another name; the view's repaint shows the new name.
     */
    public void renameSnapshot(String oldName, String newName, IView view) {
        if (!exists(oldName) || newName == null || newName.equals(oldName) || exists(newName)) {
            return;
        }
        for (Element e : getModel().getAllElements()) {
            if (e.hasSnapshotComponent()) {
                e.getSnapshotComponent().renameSnapshot(oldName, newName);
            }
        }
        sortedSnapshots.set(sortedSnapshots.indexOf(oldName), newName);
        rename(dividers, oldName, newName);
        rename(viewCenters, oldName, newName);
        rename(zooms, oldName, newName);
        if (oldName.equals(current)) {
            current = newName;
        }
        if (view != null) {
            view.triggerRepaint();
        }
    }

    private static <T> void rename(Map<String, T> map, String oldName, String newName) {
        if (map.containsKey(oldName)) {
            map.put(newName, map.remove(oldName));
        }
    }

    public void removeSnapshotReferences(Element elem) {
        List<Element> elements = new ArrayList<Element>();
        elements.add(elem);
        removeSnapshotReferences(elements);
    }

    /**
     * Takes the (deleted) elements out of the hide steps kept in the snapshots.
     */
    public void removeSnapshotReferences(Collection<Element> elements) {
        for (Element e : getModel().getAllElements()) {
            if (e.hasSnapshotComponent()) {
                e.getSnapshotComponent().removeReferences(elements);
            }
        }
    }

    public Set<String> getAllSnapshots() {
        return new LinkedHashSet<String>(sortedSnapshots);
    }

    /** @return the snapshot names in presentation order */
    public List<String> getAllSnapshotsSorted() {
        return new ArrayList<String>(sortedSnapshots);
    }

    /** Moves the snapshot at the index to the top of the order. */
    public void reorderItem(int index) {
        if (index > 0 && index < sortedSnapshots.size()) {
            sortedSnapshots.add(0, sortedSnapshots.remove(index));
        }
    }

    /** Moves the snapshot at the index one place up. */
    public void reorderItemUp(int index) {
        if (index > 0 && index < sortedSnapshots.size()) {
            Collections.swap(sortedSnapshots, index, index - 1);
        }
    }

    /** Moves the snapshot at the index one place down. */
    public void reorderItemDown(int index) {
        if (index >= 0 && index < sortedSnapshots.size() - 1) {
            Collections.swap(sortedSnapshots, index, index + 1);
        }
    }

    /**
     * Restores the snapshot after the one shown last (the first one at the start; the last one
     * stays at the end).
     *
     * @return the name of the snapshot shown, or null if there is none
     */
    public String showNextSnapshot() {
        return showAt(sortedSnapshots.indexOf(current) + 1);
    }

    /**
     * Restores the snapshot before the one shown last (the first one stays at the start).
     *
     * @return the name of the snapshot shown, or null if there is none
     */
    public String showPreviousSnapshot() {
        int index = sortedSnapshots.indexOf(current);
        return showAt(index < 0 ? 0 : index - 1);
    }

    private String showAt(int index) {
        if (sortedSnapshots.isEmpty()) {
            return null;
        }
        String name = sortedSnapshots.get(Math.max(0, Math.min(index, sortedSnapshots.size() - 1)));
        restoreSnapshot(name);
        return name;
    }
}
