package seeme.model.structure.shrinkable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seeme.model.structure.DividerPoint;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.WayPoint;

/**
 * A strip of the model between two neighbouring element borders: vertical sectors run between
 * x borders, horizontal ones between y borders. A sector knows the elements spanning it (and
 * which of them start or end at its borders) and the places of texts, way points, segment lines
 * and divider points in it as fractions of its width. Shrinking narrows sectors whose elements
 * are hidden; the width it was made with (start width) is what expanding gives back.
 */
public class Sector implements Serializable {

    private static final long serialVersionUID = -7717004617640924562L;

    private ShrinkManager shrinkManager;

    private final boolean vertical;

    private double startPos;

    private double endPos;

    private double startwidth;

    /** The width the next layout gives the sector. */
    private double targetWidth = -1;

    /** The elements spanning the sector. */
    public Set<Element> containedElements = new LinkedHashSet<Element>();

    /**
     * Kept in insertion order; the add methods skip duplicates.
     */
    private final List<Element> startingElements = new ArrayList<Element>();

    private final List<Element> endingElements = new ArrayList<Element>();

    /**
     * Places are fractions of the width, with 0 at startPos and 1 at endPos, kept in insertion
     * order.
     */
    public Map<TextContainer, Double> tcPositions = new LinkedHashMap<TextContainer, Double>();

    public Map<WayPoint, Double> wayPointPositions = new LinkedHashMap<WayPoint, Double>();

    /** Segment lines (horizontal sectors) and vertical segment lines (vertical sectors). */
    public Map<Element, Double> segmentPositions = new LinkedHashMap<Element, Double>();

    public Map<DividerPoint, Double> dividerPointPositions = new LinkedHashMap<DividerPoint, Double>();

    /**
     * @param vertical true for a sector between x borders
     */
    public Sector(ShrinkManager shrinkManager, boolean vertical, double startPos, double endPos) {
        this.shrinkManager = shrinkManager;
        this.vertical = vertical;
        this.startPos = startPos;
        this.endPos = endPos;
        // Fixed at construction; it changes only through setStartwidth, as when two sectors merge.
        this.startwidth = endPos - startPos;
    }

    void setShrinkManager(ShrinkManager shrinkManager) {
        this.shrinkManager = shrinkManager;
    }

    public boolean isVertical() {
        return vertical;
    }

    public double getStartPos() {
        return startPos;
    }

    public double getEndPos() {
        return endPos;
    }

    public double getWidth() {
        return endPos - startPos;
    }

    /** @return the width the sector was made with, its width when expanded */
    public double getStartwidth() {
        return startwidth;
    }

    void setStartwidth(double startwidth) {
        this.startwidth = startwidth;
    }

    void setPositions(double startPos, double endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
    }

    double getTargetWidth() {
        // A negative target means none is set, and the current width is used instead.
        return targetWidth < 0 ? getWidth() : targetWidth;
    }

    void setTargetWidth(double targetWidth) {
        this.targetWidth = targetWidth;
    }

    /** Registers an element spanning the sector. */
    public void add(Element element) {
        containedElements.add(element);
    }

    public void addStartingElement(Element element) {
        if (!startingElements.contains(element)) {
            startingElements.add(element);
        }
    }

    public void addEndingElement(Element element) {
        if (!endingElements.contains(element)) {
            endingElements.add(element);
        }
    }

    List<Element> getStartingElements() {
        return startingElements;
    }

    List<Element> getEndingElements() {
        return endingElements;
    }

    /** @return the elements spanning the sector, as a new list */
    public List<Element> getElementsVec() {
        // A copy, so callers can change it without touching the sector.
        return new ArrayList<Element>(containedElements);
    }

    public void addTCPosition(TextContainer tc, double fraction) {
        tcPositions.put(tc, fraction);
    }

    public void addWayPointPosition(WayPoint wp, double fraction) {
        wayPointPositions.put(wp, fraction);
    }

    public void addSegmentPosition(Element segment, double fraction) {
        segmentPositions.put(segment, fraction);
    }

    public void addDividerPointPosition(DividerPoint dp, double fraction) {
        dividerPointPositions.put(dp, fraction);
    }

    public double getTCPosition(TextContainer tc) {
        return value(tcPositions.get(tc));
    }

    public double getWayPointPosition(WayPoint wp) {
        return value(wayPointPositions.get(wp));
    }

    public double getSegmentPosition(Element segment) {
        return value(segmentPositions.get(segment));
    }

    public double getDividerPointPosition(DividerPoint dp) {
        return value(dividerPointPositions.get(dp));
    }

    /**
     * A missing entry reads as 0, the same as a place at the sector's start; hasRelativePosition
     * tells the two apart.
     */
    private static double value(Double d) {
        return d == null ? 0 : d.doubleValue();
    }

    public void removeWayPointFromSector(WayPoint wp) {
        wayPointPositions.remove(wp);
    }

    public void removeSegmentFromSector(Element segment) {
        segmentPositions.remove(segment);
    }

    /** @return true if the text container has a place in this sector */
    public boolean existsInSector(TextContainer tc) {
        return tcPositions.containsKey(tc);
    }

    /**
     * @return true if the object spans the sector or has a place in it
     */
    public boolean elementIsContainedInSector(Object o) {
        // Starting or ending at a border alone does not count as contained.
        return containedElements.contains(o) || hasRelativePosition(o);
    }

    /** @return true if the text, way point, segment or divider point has a place here */
    boolean hasRelativePosition(Object o) {
        return tcPositions.containsKey(o) || wayPointPositions.containsKey(o) || segmentPositions.containsKey(o)
                || dividerPointPositions.containsKey(o);
    }

    /** Forgets the object in every role. */
    void remove(Object o) {
        // Removes the object from every role. An object of another type simply matches nothing.
        containedElements.remove(o);
        startingElements.remove(o);
        endingElements.remove(o);
        tcPositions.remove(o);
        wayPointPositions.remove(o);
        segmentPositions.remove(o);
        dividerPointPositions.remove(o);
    }

    /** Forgets the texts, way points, segments and divider points. */
    void clearRelativePositions() {
        tcPositions.clear();
        wayPointPositions.clear();
        segmentPositions.clear();
        dividerPointPositions.clear();
    }

    /** @return the position along this sector's axis */
    double pos(Element e) {
        // Vertical sectors run between x borders, so they measure along x.
        return vertical ? e.getX() : e.getY();
    }

    /** @return the size along this sector's axis */
    double size(Element e) {
        return vertical ? e.getWidth() : e.getHeight();
    }

    double pos(DividerPoint dp) {
        return vertical ? dp.getX() : dp.getY();
    }

    /** @return the fraction of the width at which the position lies (0 for a sector of no width) */
    double fraction(double position) {
        double w = getWidth();
        // For a sector 100..140, position 110 gives 0.25. A zero-width sector gives 0 instead of
        // dividing by zero. Positions outside the sector give values below 0 or above 1.
        return w == 0 ? 0 : (position - startPos) / w;
    }

    /** @return the position at the fraction of the width */
    double at(double fraction) {
        // The inverse of fraction: in a sector 100..140, 0.25 gives 110.
        return startPos + fraction * getWidth();
    }

    @Override
    public String toString() {
        return "Sector[" + (vertical ? "x " : "y ") + startPos + ".." + endPos + ", startwidth=" + startwidth + "]";
    }
}
