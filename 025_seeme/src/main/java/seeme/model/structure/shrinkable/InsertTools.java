package seeme.model.structure.shrinkable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import seeme.model.structure.DividerPoint;
import seeme.model.structure.Divider;
import seeme.model.structure.DividerSegment;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;

/**
 * Keeps the sectors of an active shrinker up to date while the model changes: new elements get
 * sector borders, sectors no longer bordered by an element are merged, and texts, way points,
 * segment lines and divider points get their places again.
 */
public final class InsertTools {

    private InsertTools() {
    }

    /**
     * Inserts a new (or moved) element at its current place: its borders become sector borders
     * and it is registered in the sectors it spans; a text only gets its places.
     */
    public static void insertNewElement(Element element, ShrinkManager sm) {
        // Deleted or unpresented elements have no geometry to insert.
        if (element.isDeleted() || element.getPresentation() == null) {
            return;
        }
        // Texts only get relative places, never sector borders. Texts whose parent is an entity on
        // a relation get nothing here.
        if (ElementTypes.isTextContainer(element)) {
            if (!ElementTypes.isEntityOnRelation(element.getParent())) {
                sm.getVerticalSectorList().addRelativeElement(element);
                sm.getHorizontalSectorList().addRelativeElement(element);
            }
            return;
        }
        insert(sm.getVerticalSectorList(), element, true);
        insert(sm.getHorizontalSectorList(), element, false);
        // The parent is measured again as well, because a new child can change the parent's
        // padding.
        if (sm.getInnerDistList() != null) {
            sm.getInnerDistList().updateElement(element);
            sm.getInnerDistList().updateElement(element.getParent());
        }
    }

    private static void insert(SectorList list, Element element, boolean vertical) {
        // Borders along the list's axis: x and width for vertical sectors, y and height for
        // horizontal ones.
        double start = vertical ? element.getX() : element.getY();
        double end = start + (vertical ? element.getWidth() : element.getHeight());
        // Both borders are split before registering, so the element's span starts and ends exactly
        // on sector borders.
        list.splitAt(start, vertical);
        list.splitAt(end, vertical);
        list.registerElement(element, vertical);
    }

    /**
     * Forgets deleted elements and merges each sector with the next one where no element ends or
     * starts at the border between them.
     */
    public static void cleanUpEmptySectors(ShrinkManager sm) {
        cleanUp(sm.getVerticalSectorList());
        cleanUp(sm.getHorizontalSectorList());
    }

    private static void cleanUp(SectorList list) {
        // Gathered into a separate set first, so removing objects does not change the collections
        // being walked.
        Set<Object> known = new HashSet<Object>(list.getRelativeElements());
        for (Sector s : list.getSectors()) {
            known.addAll(s.containedElements);
            known.addAll(s.getStartingElements());
            known.addAll(s.getEndingElements());
        }
        for (Object o : known) {
            if (o instanceof Element && ((Element) o).isDeleted()) {
                list.removeElement(o);
            }
        }
        int i = 0;
        // i only advances when nothing merges, because the merged sector may merge again with its
        // new neighbour. Each merge shrinks the list by one, so the loop ends.
        while (i < list.size() - 1) {
            if (list.getSector(i).getEndingElements().isEmpty() && list.getSector(i + 1).getStartingElements().isEmpty()) {
                mergeWithNext(list, i);
            } else {
                i++;
            }
        }
        list.checkAndGrantIntegrity();
    }

    private static void mergeWithNext(SectorList list, int index) {
        Sector a = list.getSector(index);
        Sector b = list.getSector(index + 1);
        // Widths are read before setPositions widens a.
        double aw = a.getWidth();
        double bw = b.getWidth();
        double total = aw + bw;
        // A fraction f from a becomes f*aw/total, and a fraction g from b becomes (aw+g*bw)/total.
        // With aw 30 and bw 10, an f of 0.5 becomes 0.375 and a g of 0.5 becomes 0.875.
        rescale(a, a.tcPositions, b.tcPositions, aw, bw, total);
        rescale(a, a.wayPointPositions, b.wayPointPositions, aw, bw, total);
        rescale(a, a.segmentPositions, b.segmentPositions, aw, bw, total);
        rescale(a, a.dividerPointPositions, b.dividerPointPositions, aw, bw, total);
        // Only b's ending elements carry over. The merge condition guarantees that a has no ending
        // elements and b no starting ones at the shared border.
        a.containedElements.addAll(b.containedElements);
        for (Element e : b.getEndingElements()) {
            a.addEndingElement(e);
        }
        // Start widths add up, so expanding later gives the merged sector the room both sectors
        // had.
        a.setStartwidth(a.getStartwidth() + b.getStartwidth());
        a.setPositions(a.getStartPos(), b.getEndPos());
        list.getSectors().remove(index + 1);
    }

    private static <K> void rescale(Sector a, Map<K, Double> mine, Map<K, Double> next, double aw, double bw,
            double total) {
        for (K key : new ArrayList<K>(mine.keySet())) {
            // A total width of 0 puts every place at fraction 0.
            mine.put(key, total == 0 ? 0 : mine.get(key) * aw / total);
        }
        for (Map.Entry<K, Double> entry : next.entrySet()) {
            mine.put(entry.getKey(), total == 0 ? 0 : (aw + entry.getValue() * bw) / total);
        }
    }

    /** Takes the places of all texts, way points, segment lines and divider points anew. */
    public static void updateAllRelativeElements(ShrinkManager sm) {
        update(sm.getVerticalSectorList());
        update(sm.getHorizontalSectorList());
    }

    private static void update(SectorList list) {
        Collection<Object> all = list.getRelativeElements();
        for (Sector s : list.getSectors()) {
            // Every place is cleared and then taken anew from the current positions, and deleted
            // elements get none.
            s.clearRelativePositions();
        }
        for (Object o : all) {
            if (!(o instanceof Element) || !((Element) o).isDeleted()) {
                list.addRelativeElement(o);
            }
        }
    }

    /**
     * Gives places to texts, way points, segment lines and divider points made since the sectors
     * were built (they were made along with other elements).
     */
    public static void addImplicitCreatedRelativeElements(Model model, ShrinkManager sm) {
        SectorList[] lists = {sm.getVerticalSectorList(), sm.getHorizontalSectorList()};
        for (Element e : model.getAllElements()) {
            // Texts on an entity on a relation are left out, just as in insertNewElement.
            boolean relative = (ElementTypes.isTextContainer(e) && !ElementTypes.isEntityOnRelation(e.getParent()))
                    || ElementTypes.isWayPoint(e) || ElementTypes.isSegmentLine(e) || ElementTypes.isVerticalSegmentLine(e);
            if (relative && !e.isDeleted() && e.getPresentation() != null) {
                for (SectorList list : lists) {
                    // Added only to lists that lack the object, so places already taken keep their
                    // fraction.
                    if (!list.contains(e)) {
                        list.addRelativeElement(e);
                    }
                }
            }
        }
        for (Divider d : model.getDividerList()) {
            for (DividerSegment seg : d.getDividerSegments()) {
                DividerPoint[] points = {seg.getStartDividerPoint(), seg.getEndDividerPoint()};
                for (DividerPoint p : points) {
                    for (SectorList list : lists) {
                        // A point shared by two segments comes up twice; the contains check adds
                        // it once per list.
                        if (p != null && !list.contains(p)) {
                            list.addRelativeElement(p);
                        }
                    }
                }
            }
        }
    }
}
