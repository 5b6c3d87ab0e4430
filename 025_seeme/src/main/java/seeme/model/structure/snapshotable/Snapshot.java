package seeme.model.structure.snapshotable;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.List;

import seeme.model.structure.Element;
import seeme.model.structure.hideable.Hidestep;
import seeme.model.structure.hideable.HidestepList;

/**
 * The state of one element in one snapshot: its parent, its place relative to the parent, its
 * size, its hide state with the hide steps, and what the element's kind adds (anchor point,
 * modifier, relation, segment). A snapshot made before the element existed only records that.
 */
public class Snapshot implements Serializable {

    private static final long serialVersionUID = -1276447283366504729L;

    /**
     * Final, so renaming goes through copy(newName).
     */
    private final String name;

    /**
     * True by default; only createNotExisting sets it to false.
     */
    private boolean existing = true;

    private Element parent;

    /**
     * Relative to the parent's place, or absolute without a parent, as SnapshotComponent.fill
     * records it.
     */
    private double x;

    private double y;

    private double width;

    private double height;

    private boolean visible = true;

    private boolean hiddenAsChild;

    private boolean hiddenExclusive;

    private boolean hiddenByBacksnap;

    private HidestepList hidestepList;

    private Hidestep hidingHidestep;

    /** The hide step of an outer mousehole. */
    private Hidestep hidestep;

    private double xOnParent;

    private double yOnParent;

    private double anchorAngle;

    /**
     * Set only by setPositionOnParent, so places of 0 can be told apart from places never set.
     */
    private boolean positionOnParent;

    private int segmentIndex;

    private double vektorSumCentre;

    private List<Point2D.Double> wayPointPositions;

    private double distance;

    public Snapshot(String name) {
        this.name = name;
    }

    /**
     * @return a snapshot recording that the element did not exist yet, with the parent it got
     */
    public static Snapshot createNotExisting(String name, Element parent) {
        Snapshot s = new Snapshot(name);
        // Only name, parent and existing are set; every other field keeps its default, and
        // restoreSnapshot refuses such a snapshot.
        s.existing = false;
        s.parent = parent;
        return s;
    }

    /**
     * @return a copy under another name
     */
    public Snapshot copy(String newName) {
        // Shallow copy: the hide step list, the hide steps and the way point list are the same
        // objects in both snapshots, so a change through one shows in the other.
        Snapshot s = new Snapshot(newName);
        s.existing = existing;
        s.parent = parent;
        s.x = x;
        s.y = y;
        s.width = width;
        s.height = height;
        s.visible = visible;
        s.hiddenAsChild = hiddenAsChild;
        s.hiddenExclusive = hiddenExclusive;
        s.hiddenByBacksnap = hiddenByBacksnap;
        s.hidestepList = hidestepList;
        s.hidingHidestep = hidingHidestep;
        s.hidestep = hidestep;
        s.xOnParent = xOnParent;
        s.yOnParent = yOnParent;
        s.anchorAngle = anchorAngle;
        s.positionOnParent = positionOnParent;
        s.segmentIndex = segmentIndex;
        s.vektorSumCentre = vektorSumCentre;
        s.wayPointPositions = wayPointPositions;
        s.distance = distance;
        return s;
    }

    public String getName() {
        return name;
    }

    public boolean isExisting() {
        return existing;
    }

    public Element getParent() {
        return parent;
    }

    public void setParent(Element parent) {
        this.parent = parent;
    }

    /** @return x relative to the parent */
    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    /** @return y relative to the parent */
    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isHiddenAsChild() {
        return hiddenAsChild;
    }

    public void setHiddenAsChild(boolean hiddenAsChild) {
        this.hiddenAsChild = hiddenAsChild;
    }

    public boolean isHiddenExclusive() {
        return hiddenExclusive;
    }

    public void setHiddenExclusive(boolean hiddenExclusive) {
        this.hiddenExclusive = hiddenExclusive;
    }

    public boolean isHiddenByBacksnap() {
        return hiddenByBacksnap;
    }

    public void setHiddenByBacksnap(boolean hiddenByBacksnap) {
        this.hiddenByBacksnap = hiddenByBacksnap;
    }

    /** @return the element's hide steps at the time of the snapshot, or null */
    public HidestepList getHidestepList() {
        return hidestepList;
    }

    public void setHidestepList(HidestepList hidestepList) {
        this.hidestepList = hidestepList;
    }

    public Hidestep getHidingHidestep() {
        return hidingHidestep;
    }

    public void setHidingHidestep(Hidestep hidingHidestep) {
        this.hidingHidestep = hidingHidestep;
    }

    /** @return the hide step of an outer mousehole, or null */
    public Hidestep getHidestep() {
        return hidestep;
    }

    public void setHidestep(Hidestep hidestep) {
        this.hidestep = hidestep;
    }

    /** @return an anchor point's x on its own parent, relative to that parent */
    public double getXOnParent() {
        return xOnParent;
    }

    /** @return an anchor point's y on its own parent, relative to that parent */
    public double getYOnParent() {
        return yOnParent;
    }

    /**
     * Sets an anchor point's place on its own parent, relative to that parent.
     */
    public void setPositionOnParent(double x, double y) {
        this.xOnParent = x;
        this.yOnParent = y;
        this.positionOnParent = true;
    }

    /** @return true if the snapshot holds an anchor point's place on its parent */
    public boolean hasPositionOnParent() {
        return positionOnParent;
    }

    public double getAnchorAngle() {
        return anchorAngle;
    }

    public void setAnchorAngle(double anchorAngle) {
        this.anchorAngle = anchorAngle;
    }

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public double getVektorSumCentre() {
        return vektorSumCentre;
    }

    public void setVektorSumCentre(double vektorSumCentre) {
        this.vektorSumCentre = vektorSumCentre;
    }

    /** @return a relation's way point positions, or null */
    public List<Point2D.Double> getWayPointPositions() {
        return wayPointPositions;
    }

    public void setWayPointPositions(List<Point2D.Double> wayPointPositions) {
        this.wayPointPositions = wayPointPositions;
    }

    /** @return a segment line's distance from its parent's edge */
    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
