/*
 * Holds the recorded values of one divider under a snapshot name and builds a fresh divider from
 * them. The snapshot manager keeps one list of these per snapshot name. On restore it clears the
 * model's dividers and adds the result of createDivider for each entry, so every restore makes new
 * divider objects rather than reusing old ones. Fields that were never set keep their Java
 * defaults (false, 0, null) and are passed on as they are. Segment snapshots are turned into
 * segments owned by the new divider.
 */
package seeme.model.structure.snapshotable;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;

/**
 * A divider (swimlane, area) in a snapshot: its style, text, comments, connected elements and
 * segments, from which the divider is built again.
 */
public class SnapshotOfDivider implements Serializable {

    private static final long serialVersionUID = -6180446032733806241L;

    private final String snapname;

    private boolean rect;

    private boolean vertSwimlane;

    private boolean horizSwimlane;

    private int lineType;

    private int lineThickness;

    private int lineTransparency;

    private Color lineColor;

    private Color fillColor;

    private Color textColor;

    private boolean drawOnTop;

    private String text;

    private boolean textPosLeftTop;

    private int textSize;

    private String somId;

    /**
     * Not final because setComments replaces it with a copy. It is never null, since both the
     * initializer and setComments give a list.
     */
    private ArrayList<CommentContainer> comments = new ArrayList<CommentContainer>();

    /**
     * Holds the element objects themselves, not copies, so the deletion check in createDivider
     * sees their state at restore time.
     */
    private final List<Element> connectedElements = new ArrayList<Element>();

    /**
     * Kept in the order the segments were added; createDivider adds them to the new divider in
     * this same order.
     */
    private final List<SnapshotOfDividerSegment> dividerSegmentSnapshots = new ArrayList<SnapshotOfDividerSegment>();

    public SnapshotOfDivider(String snapname) {
        this.snapname = snapname;
    }

    public String getSnapname() {
        return snapname;
    }

    public void setRect(boolean rect) {
        this.rect = rect;
    }

    public void setVertSwimlane(boolean vertSwimlane) {
        this.vertSwimlane = vertSwimlane;
    }

    public void setHorizSwimlane(boolean horizSwimlane) {
        this.horizSwimlane = horizSwimlane;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }

    public void setLineTransparency(int lineTransparency) {
        this.lineTransparency = lineTransparency;
    }

    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextPosLeftTop(boolean textPosLeftTop) {
        this.textPosLeftTop = textPosLeftTop;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setSomId(String somId) {
        this.somId = somId;
    }

    /** Keeps a copy of the list; the comments themselves are shared. */
    public void setComments(ArrayList<CommentContainer> comments) {
        this.comments = comments == null ? new ArrayList<CommentContainer>() : new ArrayList<CommentContainer>(comments);
    }

    public void addConnectedElement(Element element) {
        connectedElements.add(element);
    }

    public void addDividerSegmentSnapshot(SnapshotOfDividerSegment segmentSnapshot) {
        dividerSegmentSnapshots.add(segmentSnapshot);
    }

    /**
     * Returns the live list, so changes made through it alter what later restores build.
     */
    public List<SnapshotOfDividerSegment> getDividerSegmentSnapshots() {
        return dividerSegmentSnapshots;
    }

    /**
     * @return a new divider as recorded; deleted elements are no longer connected
     */
    public Divider createDivider() {
        Divider d = new Divider();
        d.setRect(rect);
        d.setVertSwimlane(vertSwimlane);
        d.setHorizSwimlane(horizSwimlane);
        d.setLineType(lineType);
        d.setLineThickness(lineThickness);
        d.setLineTransparency(lineTransparency);
        d.setLineColor(lineColor);
        d.setFillColor(fillColor);
        d.setTextColor(textColor);
        d.setDrawOnTop(drawOnTop);
        d.setText(text);
        d.setTextPosLeftTop(textPosLeftTop);
        d.setTextSize(textSize);
        d.setSomId(somId);
        // Each new divider gets its own list, so adding or removing comments on one restored
        // divider leaves this snapshot's list unchanged. The comment objects are still shared.
        d.setComments(new ArrayList<CommentContainer>(comments));
        for (SnapshotOfDividerSegment s : dividerSegmentSnapshots) {
            // Each segment is built with the new divider, so it belongs to that divider and not to
            // the one the snapshot was taken from.
            d.addSegment(s.createDividerSegment(d));
        }
        for (Element e : connectedElements) {
            // An element deleted after the snapshot stays in this list but is skipped here. For
            // example, of three recorded elements with one since deleted, the divider gets two.
            if (!e.isDeleted()) {
                d.addConnectedElement(e);
            }
        }
        return d;
    }
}
