package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.DividerPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;

/**
 * The sectors of one axis in order, without gaps: each sector ends where the next one starts.
 * Shrinking gives the sectors whose innermost elements are all hidden (or set free to shrink) a
 * small width and lays the model out again; expanding gives every sector its start width back.
 */
public class SectorList implements Serializable {

    private static final long serialVersionUID = 8046290035913752871L;

    /**
     * Positions closer than this count as equal, so layout does not rewrite a place or size that
     * has only drifted by rounding.
     */
    private static final double EPSILON = 1e-9;

    private ShrinkManager shrinkManager;

    /**
     * Kept in start order and without gaps; checkAndGrantIntegrity puts it back into that order.
     */
    public List<Sector> sectors = new ArrayList<Sector>();

    public SectorList(ShrinkManager shrinkManager) {
        this.shrinkManager = shrinkManager;
    }

    /** Sets the shrink manager of the list and of its sectors (needed by older files). */
    public void setShrinkManager(ShrinkManager shrinkManager) {
        // Each sector holds its own reference, so the sectors are updated along with the list.
        this.shrinkManager = shrinkManager;
        for (Sector s : sectors) {
            s.setShrinkManager(shrinkManager);
        }
    }

    public void addSector(Sector sector) {
        sectors.add(sector);
    }

    public List<Sector> getSectors() {
        return sectors;
    }

    public Sector getSector(int index) {
        return sectors.get(index);
    }

    public int indexOf(Sector sector) {
        return sectors.indexOf(sector);
    }

    public int size() {
        return sectors.size();
    }

    private boolean isVertical() {
        // An empty list counts as horizontal; the sectors of one list share one axis, so the first
        // sector decides.
        return !sectors.isEmpty() && sectors.get(0).isVertical();
    }

    //
    // shrinking and expanding
    //

    /** Shrinks every sector whose elements are hidden; all others get their start width. */
    public void shrink() {
        // A null affected set lets every sector collapse and sends every other sector back to its
        // start width.
        applyShrink(null, ShrinkManager.getShrinklevel());
    }

    /**
     * Shrinks only sectors holding one of the affected elements; the other sectors keep their
     * width.
     */
    public void shrinkAffectedSectors(Vector<Element> affected, int shrinkLevel) {
        applyShrink(new HashSet<Element>(affected), shrinkLevel);
    }

    /** Gives every sector its start width back and lays the model out. */
    public void expandAll() {
        for (Sector s : sectors) {
            s.setTargetWidth(s.getStartwidth());
        }
        layout();
    }

    /**
     * Marks the sectors to collapse, merges gaps around collapsed runs, sets the target widths,
     * then lays out once.
     */
    private void applyShrink(Set<Element> affected, int level) {
        int n = sectors.size();
        boolean[] collapse = new boolean[n];
        for (int i = 0; i < n; i++) {
            Sector s = sectors.get(i);
            List<Element> inner = innermost(s);
            // A sector without innermost elements (a gap) never collapses here; only the merging
            // pass below can collapse it.
            collapse[i] = !inner.isEmpty() && allFree(inner) && (affected == null || touches(s, affected));
        }
        // a collapsed run between two gaps of the same container leaves one gap, not two
        for (int i = 0; i < n - 1; i++) {
            if (collapse[i] && !collapse[i + 1]) {
                // i ends a collapsed run; j walks back to the run's first sector, so before and
                // after are the sectors around the whole run.
                int j = i;
                while (j > 0 && collapse[j - 1]) {
                    j--;
                }
                int before = j - 1;
                int after = i + 1;
                // Example: gap, A, B, gap, where A and B collapse and both gaps belong to one
                // container: the right gap collapses too and one gap stays. Two empty gaps both
                // have a null container and so also count as one. A padding gap is kept so the
                // container's inner distance stays.
                if (before >= 0 && isGap(before) && isGap(after) && gapContainer(before) == gapContainer(after)
                        && !isPadding(after) && (affected == null || touches(sectors.get(i), affected))) {
                    // The loop reaches this sector next, so the run is seen as extended by it.
                    collapse[after] = true;
                }
            }
        }
        for (int i = 0; i < n; i++) {
            Sector s = sectors.get(i);
            if (collapse[i]) {
                s.setTargetWidth(shrunkWidth(s, level));
            } else {
                // With an affected set, untouched sectors keep their current width instead of
                // going back to the start width.
                s.setTargetWidth(affected == null ? s.getStartwidth() : s.getWidth());
            }
        }
        layout();
    }

    /**
     * SHRINKOFF keeps the start width, SHRINKMED keeps a quarter (a start width of 40 gives 10),
     * and any other level gives 0.
     */
    private static double shrunkWidth(Sector s, int level) {
        switch (level) {
            case ShrinkManager.SHRINKOFF:
                return s.getStartwidth();
            case ShrinkManager.SHRINKMED:
                return s.getStartwidth() / 4;
            default:
                return 0;
        }
    }

    /** @return the elements of the sector none of whose descendants also span it */
    private static List<Element> innermost(Sector s) {
        // Every ancestor of an element in the sector is outer. A deleted element is left out below
        // but still marks its ancestors as outer.
        Set<Element> outer = new HashSet<Element>();
        for (Element e : s.containedElements) {
            for (Element p = e.getParent(); p != null; p = p.getParent()) {
                outer.add(p);
            }
        }
        List<Element> inner = new ArrayList<Element>();
        for (Element e : s.containedElements) {
            if (!outer.contains(e) && !e.isDeleted()) {
                inner.add(e);
            }
        }
        return inner;
    }

    private boolean isFree(Element e) {
        // Free means hidden, manually set free to shrink, or an anchor point that snaps back and
        // does not use its parent's position.
        if (!e.isVisible() || (shrinkManager != null && shrinkManager.isManualFreeToShrinkElement(e))) {
            return true;
        }
        // an anchor point of a hidden element is shown elsewhere (backsnap)
        return e instanceof AnchorPoint && ((AnchorPoint) e).hasBacksnapComponentOfAnchorPoint()
                && !((AnchorPoint) e).useParentPosition();
    }

    private boolean allFree(List<Element> elements) {
        for (Element e : elements) {
            if (!isFree(e)) {
                return false;
            }
        }
        return true;
    }

    private static boolean touches(Sector s, Set<Element> affected) {
        for (Element e : s.containedElements) {
            if (affected.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A gap is a sector with no element of its own: empty (between top-level elements) or spanned
     * only by a visible container around its children.
     */
    private boolean isGap(int index) {
        List<Element> inner = innermost(sectors.get(index));
        if (inner.isEmpty()) {
            return true;
        }
        Element container = inner.get(0);
        // Without a shrink manager or an inner distance list, only empty sectors are gaps.
        return inner.size() == 1 && !isFree(container) && shrinkManager != null
                && shrinkManager.getInnerDistList() != null && shrinkManager.getInnerDistList().isContainer(container);
    }

    private static Element gapContainer(int index, List<Sector> sectors) {
        List<Element> inner = innermost(sectors.get(index));
        // Null for an empty sector.
        return inner.isEmpty() ? null : inner.get(0);
    }

    private Element gapContainer(int index) {
        return gapContainer(index, sectors);
    }

    /** @return true if the gap lies at a border of its container (its inner distance) */
    private boolean isPadding(int index) {
        Element container = gapContainer(index);
        Sector s = sectors.get(index);
        // An empty gap has no container and is never padding.
        return container != null && (s.getStartingElements().contains(container) || s.getEndingElements().contains(container));
    }

    /**
     * Puts the sectors one after the other with their target widths, starting at the first
     * sector's start, and places all elements by their sectors.
     */
    void layout() {
        if (sectors.isEmpty()) {
            return;
        }
        // Positions are rebuilt from the first sector's start, so the later start positions are
        // overwritten and the list stays gap-free.
        double pos = sectors.get(0).getStartPos();
        for (Sector s : sectors) {
            // A target width of -1 counts as 0, so every sector needs a target width set before
            // layout, or it collapses.
            double w = Math.max(0, s.getTargetWidth());
            s.setPositions(pos, pos + w);
            // -1 marks the target width as used.
            s.setTargetWidth(-1);
            pos += w;
        }
        placeElements();
        // Relative elements come last, because placing their parents would otherwise move them off
        // their fractions again.
        placeRelativeElements();
    }

    /** Places the elements at the sectors they start in, with the size up to their end sector. */
    private void placeElements() {
        // If an element is listed in several sectors, the last one wins. Only elements that have a
        // start sector are placed.
        Map<Element, Integer> start = new HashMap<Element, Integer>();
        Map<Element, Integer> end = new HashMap<Element, Integer>();
        for (int i = 0; i < sectors.size(); i++) {
            for (Element e : sectors.get(i).getStartingElements()) {
                start.put(e, i);
            }
            for (Element e : sectors.get(i).getEndingElements()) {
                end.put(e, i);
            }
        }
        List<Element> elements = new ArrayList<Element>(start.keySet());
        // parents first: placing a parent moves its children along
        elements.sort(Comparator.comparingInt(Element::getDepth));
        for (Element e : elements) {
            if (e.isDeleted() || e.getPresentation() == null) {
                continue;
            }
            Sector first = sectors.get(start.get(e));
            double p = first.getStartPos();
            setPos(first, e, p);
            Integer last = end.get(e);
            // Relation points are only moved, never resized. Without an end sector the size is
            // left as it is. Example: a start at 10 and an end sector ending at 50 give a size of
            // 40.
            if (last != null && !(e instanceof RelationPoint)) {
                double size = Math.max(0, sectors.get(last).getEndPos() - p);
                if (Math.abs(size - first.size(e)) > EPSILON) {
                    // In a vertical list the sector borders are x values, so the size is a width.
                    if (first.isVertical()) {
                        e.setWidth(size);
                    } else {
                        e.setHeight(size);
                    }
                }
            }
        }
    }

    private static void setPos(Sector s, Element e, double p) {
        // Writes only on a real change, so unchanged elements are not set again.
        if (Math.abs(s.pos(e) - p) > EPSILON) {
            if (s.isVertical()) {
                e.setX(p);
            } else {
                e.setY(p);
            }
        }
    }

    /** Places texts, way points, segment lines and divider points at their fractions. */
    private void placeRelativeElements() {
        for (Sector s : sectors) {
            for (Map.Entry<TextContainer, Double> entry : s.tcPositions.entrySet()) {
                placeRelative(s, entry.getKey(), entry.getValue());
            }
            for (Map.Entry<WayPoint, Double> entry : s.wayPointPositions.entrySet()) {
                placeRelative(s, entry.getKey(), entry.getValue());
            }
            for (Map.Entry<Element, Double> entry : s.segmentPositions.entrySet()) {
                placeRelative(s, entry.getKey(), entry.getValue());
            }
            for (Map.Entry<DividerPoint, Double> entry : s.dividerPointPositions.entrySet()) {
                double p = s.at(entry.getValue());
                if (s.isVertical()) {
                    entry.getKey().setX(p);
                } else {
                    entry.getKey().setY(p);
                }
            }
        }
    }

    private static void placeRelative(Sector s, Element e, double fraction) {
        if (!e.isDeleted() && e.getPresentation() != null) {
            // Deleted elements and elements without a presentation keep their place.
            setPos(s, e, s.at(fraction));
        }
    }

    /** Puts texts and other relative elements back at their places after a show step. */
    public void recorrectAutoPositioningAfterShowstep() {
        placeRelativeElements();
    }

    /**
     * After the anchor points were put back on their resized elements, their new places become
     * the relative places used at the next resize.
     */
    public void recorrectAPPositioningAfterResizeCorrection() {
        for (Sector s : sectors) {
            for (Element e : s.containedElements) {
                if (e instanceof AnchorPoint && !e.isDeleted()) {
                    AnchorPoint ap = (AnchorPoint) e;
                    if (ap.hasBacksnapComponentOfAnchorPoint() && ap.useParentPosition()) {
                        // A parent of size 0 on this axis is skipped.
                        if (s.isVertical() && ap.getParent().getWidth() != 0) {
                            ap.calcRealRelativeXOnParentCoordinate();
                        } else if (!s.isVertical() && ap.getParent().getHeight() != 0) {
                            ap.calcRealRelativeYOnParentCoordinate();
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the list consistent: sorted by start, each sector starting where the previous one
     * ends and none of negative width.
     *
     * @return true if something had to be corrected
     */
    public boolean checkAndGrantIntegrity() {
        boolean corrected = false;
        // Sorting comes first so that each sector can take the previous sector's end as its start.
        List<Sector> sorted = new ArrayList<Sector>(sectors);
        sorted.sort(Comparator.comparingDouble(Sector::getStartPos));
        if (!sorted.equals(sectors)) {
            sectors.clear();
            sectors.addAll(sorted);
            corrected = true;
        }
        for (int i = 0; i < sectors.size(); i++) {
            Sector s = sectors.get(i);
            double start = i == 0 ? s.getStartPos() : sectors.get(i - 1).getEndPos();
            // Example: [0,10], [12,20] becomes [0,10], [10,20]; a second sector [10,5] becomes
            // [10,10]. Only the start width is checked for being negative.
            double end = Math.max(start, s.getEndPos());
            if (start != s.getStartPos() || end != s.getEndPos()) {
                s.setPositions(start, end);
                corrected = true;
            }
            if (s.getStartwidth() < 0) {
                s.setStartwidth(0);
                corrected = true;
            }
        }
        return corrected;
    }

    //
    // finding
    //

    /**
     * @return the index of the sector in which the way point, segment line or divider point has
     *         its place, or -1
     */
    public int getIndexOfContainingSector(Object o) {
        for (int i = 0; i < sectors.size(); i++) {
            if (sectors.get(i).hasRelativePosition(o)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the current place of the object in the sector as a fraction of its width, or null
     *         if there is no such sector
     */
    public Double getCurrentDistanceInSector(int index, Object o) {
        if (index < 0 || index >= sectors.size()) {
            // Also covers -1 from getIndexOfContainingSector.
            return null;
        }
        Sector s = sectors.get(index);
        if (o instanceof DividerPoint) {
            // Any object other than a DividerPoint must be an Element, or the cast fails.
            return s.fraction(s.pos((DividerPoint) o));
        }
        return s.fraction(s.pos((Element) o));
    }

    /** @return the index of the sector the element starts in */
    public int getIndexOfStartSector(Element e) {
        for (int i = 0; i < sectors.size(); i++) {
            if (sectors.get(i).getStartingElements().contains(e)) {
                return i;
            }
        }
        // Falls back to the element's place when no sector lists it as starting there.
        return indexAt(sectorPos(e), false);
    }

    /** @return the index of the sector the element ends in */
    public int getIndexOfEndSector(Element e) {
        for (int i = 0; i < sectors.size(); i++) {
            if (sectors.get(i).getEndingElements().contains(e)) {
                return i;
            }
        }
        // The end is looked up end-inclusive, so an element ending on a border maps to the sector
        // before it. Example: with [0,10], [10,20], an end at 10 gives 0 and a start at 10 gives
        // 1.
        return indexAt(sectorPos(e) + (isVertical() ? e.getWidth() : e.getHeight()), true);
    }

    private double sectorPos(Element e) {
        return isVertical() ? e.getX() : e.getY();
    }

    /** @return the sector at the position (the first or last one outside the list) */
    private int indexAt(double p, boolean endInclusive) {
        for (int i = 0; i < sectors.size(); i++) {
            Sector s = sectors.get(i);
            if (endInclusive ? (s.getStartPos() < p && p <= s.getEndPos()) : (s.getStartPos() <= p && p < s.getEndPos())) {
                return i;
            }
        }
        // Before the first sector gives 0, after the last gives the last index, and an empty list
        // also gives 0.
        return sectors.isEmpty() || p < sectors.get(0).getStartPos() ? 0 : sectors.size() - 1;
    }

    //
    // changing
    //

    /** Forgets the object in all sectors. */
    public void removeElement(Object o) {
        for (Sector s : sectors) {
            s.remove(o);
        }
    }

    public void removeAllWayPointsFromAllSectors() {
        for (Sector s : sectors) {
            s.wayPointPositions.clear();
        }
    }

    public void removeAllSegmentsFromAllSectors() {
        for (Sector s : sectors) {
            s.segmentPositions.clear();
        }
    }

    public void removeAllDividerPointsFromAllSectors() {
        for (Sector s : sectors) {
            s.dividerPointPositions.clear();
        }
    }

    /** @return true if the object has a place or spans a sector of this list */
    boolean contains(Object o) {
        for (Sector s : sectors) {
            if (s.elementIsContainedInSector(o)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes p a sector border: splits the sector around it (start widths and relative places are
     * divided in proportion) or adds a sector before the first or after the last one.
     */
    void splitAt(double p, boolean vertical) {
        // A p that is already a border changes nothing. An empty list gets a sector of width 0 at
        // p.
        if (sectors.isEmpty()) {
            sectors.add(new Sector(shrinkManager, vertical, p, p));
            return;
        }
        Sector first = sectors.get(0);
        Sector last = sectors.get(sectors.size() - 1);
        if (p < first.getStartPos()) {
            sectors.add(0, new Sector(shrinkManager, vertical, p, first.getStartPos()));
            return;
        }
        if (p > last.getEndPos()) {
            sectors.add(new Sector(shrinkManager, vertical, last.getEndPos(), p));
            return;
        }
        for (int i = 0; i < sectors.size(); i++) {
            Sector s = sectors.get(i);
            if (s.getStartPos() < p && p < s.getEndPos()) {
                // Example: splitting [10,30] with start width 40 at 15 gives share 0.25, so the
                // left part is [10,15] with start width 10 and the right part is [15,30] with
                // start width 30.
                double share = (p - s.getStartPos()) / s.getWidth();
                Sector right = new Sector(shrinkManager, vertical, p, s.getEndPos());
                right.setStartwidth(s.getStartwidth() * (1 - share));
                // Both halves keep all contained elements; starting elements stay on the left and
                // ending elements move to the right.
                right.containedElements.addAll(s.containedElements);
                for (Element e : s.getEndingElements()) {
                    right.addEndingElement(e);
                }
                s.getEndingElements().clear();
                Sector left = s;
                // moveRelative reads the left sector's old start and end, so these calls must come
                // before left.setPositions.
                moveRelative(left, right, p, left.tcPositions, right.tcPositions);
                moveRelative(left, right, p, left.wayPointPositions, right.wayPointPositions);
                moveRelative(left, right, p, left.segmentPositions, right.segmentPositions);
                moveRelative(left, right, p, left.dividerPointPositions, right.dividerPointPositions);
                left.setStartwidth(s.getStartwidth() * share);
                left.setPositions(s.getStartPos(), p);
                sectors.add(i + 1, right);
                return;
            }
        }
    }

    /** Divides the places of a sector being split at p between its two halves. */
    private static <K> void moveRelative(Sector left, Sector right, double p, Map<K, Double> from, Map<K, Double> to) {
        double start = left.getStartPos();
        double width = left.getWidth();
        double leftWidth = p - start;
        double rightWidth = left.getEndPos() - p;
        for (K key : new ArrayList<K>(from.keySet())) {
            // Example: in [0,20] the place 0.75 is at 15; after a split at 10 it goes to the right
            // half at 0.5. A place exactly at p goes right.
            double abs = start + from.get(key) * width;
            if (abs < p) {
                from.put(key, leftWidth == 0 ? 0 : (abs - start) / leftWidth);
            } else {
                from.remove(key);
                to.put(key, rightWidth == 0 ? 0 : (abs - p) / rightWidth);
            }
        }
    }

    /** Registers an element by its current place; its borders must be sector borders. */
    void registerElement(Element e, boolean vertical) {
        double start = vertical ? e.getX() : e.getY();
        double end = start + (vertical ? e.getWidth() : e.getHeight());
        for (Sector s : sectors) {
            // Borders match within EPSILON. A sector lying strictly inside the element also counts
            // as contained.
            boolean starts = Math.abs(s.getStartPos() - start) < EPSILON;
            boolean ends = Math.abs(s.getEndPos() - end) < EPSILON;
            if (starts) {
                s.addStartingElement(e);
            }
            if (ends) {
                s.addEndingElement(e);
            }
            if (starts || ends || (start < s.getStartPos() && s.getEndPos() < end)) {
                s.add(e);
            }
        }
    }

    /**
     * Gives a text, way point, segment line or divider point its place in the sector it lies in,
     * by the rules the shrink manager uses when it builds the sectors.
     */
    void addRelativeElement(Object o) {
        boolean vertical = isVertical();
        for (int i = 0; i < sectors.size(); i++) {
            Sector s = sectors.get(i);
            boolean lastSector = i == sectors.size() - 1;
            if (o instanceof DividerPoint) {
                double p = s.pos((DividerPoint) o);
                // Divider points: start inclusive and end exclusive, but the last sector also
                // takes its end.
                if (s.getStartPos() <= p && (p < s.getEndPos() || (lastSector && p == s.getEndPos()))) {
                    s.addDividerPointPosition((DividerPoint) o, s.fraction(p));
                    return;
                }
                continue;
            }
            Element e = (Element) o;
            double p = s.pos(e);
            if (ElementTypes.isSegmentLine(e)) {
                // Horizontal segment lines are placed only in horizontal lists, start exclusive
                // and end inclusive.
                if (!vertical && s.getStartPos() < p && p <= s.getEndPos()) {
                    s.addSegmentPosition(e, s.fraction(p));
                    return;
                }
            } else if (s.getStartPos() <= p && p < s.getEndPos()) {
                if (ElementTypes.isVerticalSegmentLine(e)) {
                    if (vertical) {
                        s.addSegmentPosition(e, s.fraction(p));
                    }
                } else if (e instanceof WayPoint) {
                    s.addWayPointPosition((WayPoint) e, s.fraction(p));
                } else if (e instanceof TextContainer) {
                    s.addTCPosition((TextContainer) e, s.fraction(p));
                }
                // The search stops at the first matching sector even when nothing was added, such
                // as a vertical segment line in a horizontal list.
                return;
            }
        }
    }

    /** @return all texts, way points, segment lines and divider points with a place here */
    Collection<Object> getRelativeElements() {
        List<Object> all = new ArrayList<Object>();
        for (Sector s : sectors) {
            // An object with places in several sectors appears once for each sector.
            all.addAll(s.tcPositions.keySet());
            all.addAll(s.wayPointPositions.keySet());
            all.addAll(s.segmentPositions.keySet());
            all.addAll(s.dividerPointPositions.keySet());
        }
        return all;
    }
}
