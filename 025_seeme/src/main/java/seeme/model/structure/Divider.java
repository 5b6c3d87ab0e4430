package seeme.model.structure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.log4j.Logger;

import seeme.canvas.tools.Transformation;
import seeme.commons.model.IDivider;
import seeme.commons.profile.IProfile;
import seeme.model.structure.geometric.GeometricDivider;
import seeme.model.structure.positionable.PositionableComponentOfDivider;
import seeme.model.structure.presentable.PresentationOfDivider;
import seeme.model.structure.snapshotable.SnapshotOfDivider;

/**
 * presents a separation area structure on screen (drawing divider on screen,
 * managing divider movements on screen, resizing of dividers etc.)
 */
public class Divider implements Serializable, IDivider {
    /**
     * Default colours are shared Color instances; Color is immutable, so sharing them across
     * dividers is harmless.
     */
    private static final Color DEFAULT_TEXT_COLOR = new Color(64, 64, 64);
    private static final Color DEFAULT_FILL_COLOR = new Color(230, 230, 230);
    private static final Color DEFAULT_LINE_COLOR = new Color(208, 208, 208);
    
    /**
     * Fixed serial version so saved models still deserialize after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = 1216235464586161182L;
    private static final Logger LOGGER = Logger.getLogger(Divider.class);
    private PresentationOfDivider presentation;
    private GeometricDivider geometric;
    private PositionableComponentOfDivider positionable;
    /**
     * Ordered chain of segments that alternate between vertical and horizontal; addSegment and
     * setSegmentsFromPointList keep that alternation by inserting zero-length segments.
     */
    private ArrayList<DividerSegment> dividerSegments;
    private boolean isRect;
    private boolean isVertSwimlane;
    private boolean isHorizSwimlane;
    private ArrayList<Element> connectedElements;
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
    
    public int getTextSize() {
        return textSize;
    }
    
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
    
    /**
     * The id starts as a random UUID, so every divider has a non-empty id even if setSomId is
     * never called.
     */
    public String getSomId() {
        return somId;
    }
    
    public void setSomId(String noseTipSomId) {
        // An empty id is ignored and the current id is kept, so the id never becomes empty through
        // this setter. A null argument throws a NullPointerException.
        if (noseTipSomId.length() > 0) {
            this.somId = noseTipSomId;
        }
    }
    
    String somId = UUID.randomUUID().toString();
    
    /** use this for Divider simple divider */
    public static final int TYPE_0_DIVIDER = 0;
    /** use this for Divider area */
    public static final int TYPE_1_AREA = 1;
    /** use this for Divider horizontal swimlane */
    public static final int TYPE_2_SWIMLANE_HORIZ = 2;
    /** use this for Divider vertical swimlane */
    public static final int TYPE_3_SWIMLANE_VERT = 3;
    /**
     * When true, automatic rearrangement algorithms can occur.
     * Else, they can't.
     */
    public transient boolean rearrangementsCanOccurAutomatically = true;
    // List of the CommentContainer annotations associated with the Divider-object
    public ArrayList<CommentContainer> comments = new ArrayList<CommentContainer>();
    
    
    /**
     * Default constructor.
     */
    public Divider() {
        // Each component is built with a reference back to this divider, so it must be created
        // after the object exists and before anything asks for geometry or presentation.
        this.setPresentation(new PresentationOfDivider(this));
        this.setGeometricComponent(new GeometricDivider(this));
        this.setPositionableComponent(new PositionableComponentOfDivider(this));
        
        this.drawOnTop = true;
        this.isRect = false; // normal divider
        this.connectedElements = new ArrayList<Element>();
        
        this.dividerSegments = new ArrayList<DividerSegment>();
        
        // VisualDefaults
        this.lineType = 0;      // defaults to Divider.TYPE_0_DIVIDER
        // Visual defaults; transparency 128 is about half of the 0 to 255 alpha range passed to
        // drawTransparent.
        this.lineThickness = 4;
        this.lineColor = DEFAULT_LINE_COLOR;
        this.lineTransparency = 128;
        this.fillColor = DEFAULT_FILL_COLOR;
        this.textColor = DEFAULT_TEXT_COLOR;
        this.drawOnTop = true;
        this.text = ""; // normally no text
        this.textPosLeftTop = true; // upper-left inside
        this.textSize = 14;
        
        LOGGER.debug("created.");
    }
    
    public void setPresentation(PresentationOfDivider presentation) {
        this.presentation = presentation;
    }
    
    public void setPositionableComponent(PositionableComponentOfDivider positionable) {
        this.positionable = positionable;
    }
    
    private void setGeometricComponent(GeometricDivider geometric) {
        this.geometric = geometric;
    }
    
    /**
     * @return dividerSegments List
     */
    public List<DividerSegment> getDividerSegments() {
        return dividerSegments;
    }
    
    /**
     * Orientation is decided only by equal X coordinates. Any line whose ends differ in X,
     * including a diagonal or a single point, counts as horizontal.
     */
    public void addLine(Line2D.Double line) {
        DividerSegment divSeg = new DividerSegment(this, line);
        
        if (divSeg.getX1() == divSeg.getX2()) // identical start and end position of line in X-direction
            divSeg.setVertical(true); // segment running vertically
        else
            divSeg.setVertical(false);
        
        dividerSegments.add(divSeg);
    }
    
    public void addSegment(DividerSegment divSeg) {
        dividerSegments.add(divSeg);
    }
    
    /**
     * Splits the first segment hit by the given point into three segments.
     *
     * @param x
     * @param y
     */
    public void addSegment(double x, double y) {
        // Only the first segment hit by the point is split; alreadyCreated stops later hits from
        // splitting again. If nothing is hit, the list and the selection stay unchanged.
        Point2D.Double point = new Point2D.Double(x, y);
        
        boolean alreadyCreated = false;
        // The size is read once before inserting, so the loop never reaches the segments added
        // during the split. After a split, indexes past i point at shifted entries, but
        // alreadyCreated keeps them from being split.
        final int size = dividerSegments.size();
        
        for (int i = 0; i < size; i++) {
            DividerSegment divSeg = dividerSegments.get(i);
            if (divSeg.getGeometric().isHit(point) && !alreadyCreated) {
                // A vertical segment from (10,0) to (10,100) hit at y=40 becomes (10,0)-(10,40),
                // then a zero-length horizontal segment at (10,40), then (10,40)-(10,100). The
                // inserted zero-length segment keeps the vertical/horizontal alternation.
                if (divSeg.isVertical()) {
                    // create zero-length line at the hit point (horizontal)
                    java.awt.geom.Line2D.Double line2 = new java.awt.geom.Line2D.Double(divSeg.getX1(), point.getY(),
                                                                                        divSeg.getX1(), point.getY());
                    DividerSegment divSeg2 = new DividerSegment(this, line2);
                    divSeg2.setVertical(false); // new segment measures horizontally
                    dividerSegments.add(i + 1, divSeg2); // insert into list
                    
                    // create new line from hit point to end
                    java.awt.geom.Line2D.Double line3 = new java.awt.geom.Line2D.Double(divSeg.getX1(), point.getY(),
                                                                                        divSeg.getX2(),
                                                                                        divSeg.getY2());
                    DividerSegment divSeg3 = new DividerSegment(this, line3);
                    divSeg3.setVertical(true); // new segment measures vertically
                    dividerSegments.add(i + 2, divSeg3); // insert into list
                    
                    // The original segment is shortened only after its old end has been copied
                    // into line3. Doing it earlier would make line3 collapse to a point.
                    divSeg.setY2(point.getY());
                    // Every segment of the divider is selected, not just the new ones.
                    setSelected(true);
                    alreadyCreated = true;
                } else {
                    
                    // create zero-length line at the hit point (vertical)
                    java.awt.geom.Line2D.Double line2 = new java.awt.geom.Line2D.Double(point.getX(), divSeg.getY1(),
                                                                                        point.getX(), divSeg.getY1());
                    DividerSegment divSeg2 = new DividerSegment(this, line2);
                    divSeg2.setVertical(true); // new segment measures vertically
                    dividerSegments.add(i + 1, divSeg2); // insert into list
                    
                    // create new line from hit point to end
                    java.awt.geom.Line2D.Double line3 = new java.awt.geom.Line2D.Double(point.getX(), divSeg.getY1(),
                                                                                        divSeg.getX2(),
                                                                                        divSeg.getY2());
                    DividerSegment divSeg3 = new DividerSegment(this, line3);
                    divSeg3.setVertical(false); // new segment measures horizontally
                    dividerSegments.add(i + 2, divSeg3); // insert into list
                    
                    // The horizontal case mirrors the vertical one: the old end is kept by line3
                    // before the original is cut at the hit X.
                    divSeg.setX2(point.getX());
                    setSelected(true);
                    alreadyCreated = true;
                }
            }
        }
    }
    
    /**
     * Only the divider's own transparency is passed on; the model argument is not used here.
     */
    public void drawTransparent(final Transformation t, final Graphics2D g, final IProfile profile,
                                final BasicModel model, final Rectangle boundsView) {
        geometric.drawTransparent(t, g, profile, lineTransparency, boundsView);
    }
    
    /**
     * @return the geometric
     */
    public GeometricDivider getGeometric() {
        return geometric;
    }
    
    public PositionableComponentOfDivider getPositionable() {
        return positionable;
    }
    
    public PresentationOfDivider getPresentation() {
        return presentation;
    }
    
    public void setSelected(boolean selected) {
        // Selection is applied to every segment, so the divider is either fully selected or fully
        // unselected after this call.
        for (DividerSegment divSeg : this.getDividerSegments()) {
            divSeg.setSelected(selected);
        }
    }
    
    /**
     * It checks whether all divider segments are selected
     *
     * @return true/false
     */
    public boolean isAllSelected() {
        
        // An empty segment list counts as all selected.
        boolean allSelected = true;
        for (DividerSegment divSeg : this.getDividerSegments()) {
            if (divSeg.isSelected() == false)
                allSelected = false;
        }
        
        return allSelected;
    }
    
    
    /**
     * It checks whether any divider segment is selected
     *
     * @return true/false
     */
    public boolean isAnySelected() {
        
        // An empty segment list counts as not selected.
        boolean anySelected = false;
        for (DividerSegment divSeg : this.getDividerSegments()) {
            if (divSeg.isSelected() == true)
                anySelected = true;
        }
        
        return anySelected;
    }
    
    /**
     * Segmentizes the Divider by turning a list of points into a line of
     * segments, inserting zero-length segments between adjacent segments
     * of the same orientation.
     *
     * @param creationPoints
     */
    public void setSegmentsFromPointList(List<Point2D.Double> creationPoints) {
        // Replaces the segment list completely. Fewer than two points leave the divider with no
        // segments.
        this.dividerSegments = new ArrayList<DividerSegment>();
        for (int i = 0; i < creationPoints.size() - 1; i++) {
            // Coordinates are truncated to int before use, so 10.9 becomes 10. This keeps the
            // vertical test in addLine exact for points that differ only by a fraction.
            this.addLine(new java.awt.geom.Line2D.Double((int) creationPoints.get(i).getX(),
                                                         (int) creationPoints.get(i).getY(),
                                                         (int) creationPoints.get(i + 1).getX(),
                                                         (int) creationPoints.get(i + 1).getY()));
        }
        
        // if 2 adjacent segments have the same orientation, then
        // add a nothing-segment in-between
        for (int i = 0; i < this.dividerSegments.size() - 1; i++) {
            // The filler starts and ends at the end point of segment i, so the chain stays
            // connected.
            if (this.dividerSegments.get(i).isVertical() && this.dividerSegments.get(i + 1).isVertical()) {
                DividerSegment newSeg = new DividerSegment(this,
                                                           new Line2D.Double(this.dividerSegments.get(i).getEndPos(),
                                                                             this.dividerSegments.get(i).getEndPos()));
                newSeg.setVertical(false); // null-segment: handle as horizontal line
                this.dividerSegments.add(i + 1, newSeg);
            }
            // This test runs after a possible insert in the same pass. At that point get(i+1) is
            // the new filler, which has the other orientation, so the second branch cannot fire
            // for the same pair.
            if (!this.dividerSegments.get(i).isVertical() && !this.dividerSegments.get(i + 1).isVertical()) {
                DividerSegment newSeg = new DividerSegment(this,
                                                           new Line2D.Double(this.dividerSegments.get(i).getEndPos(),
                                                                             this.dividerSegments.get(i).getEndPos()));
                newSeg.setVertical(true); // null-segment: handle as vertical line
                this.dividerSegments.add(i + 1, newSeg);
            }
        }
        
    }
    
    /**
     * True: rectangular divider area.
     *
     * @return true/false
     */
    public boolean isRect() {
        return isRect;
    }
    
    public void setRect(boolean isRect) {
        this.isRect = isRect;
    }
    
    /**
     * rectangular [vertical] Swim-lane
     *
     * @return true/false
     */
    public boolean isVertSwimlane() {
        return isVertSwimlane;
    }
    
    public void setVertSwimlane(boolean isSwimlane) {
        this.isVertSwimlane = isSwimlane;
    }
    
    /**
     * rectangular horizontal Swim-lane
     *
     * @return true/false
     */
    public boolean isHorizSwimlane() {
        return isHorizSwimlane;
    }
    
    public void setHorizSwimlane(boolean isHorizSwimlane) {
        this.isHorizSwimlane = isHorizSwimlane;
    }
    
    /**
     * rectangular [vertical, horizontal] Swim-lane
     *
     * @return true/false
     */
    public boolean isSwimlane() {
        // True if either swimlane flag is set. isRect is not taken into account.
        return isVertSwimlane || isHorizSwimlane;
    }
    
    /**
     * @return the bounds Rectangle (X, Y, Width, Height of the rectangle)
     */
    public Rectangle2D.Double getBounds() {
        return this.geometric.getBounds();
    }
    
    /**
     * @return connectedElements
     */
    public List<Element> getConnectedElements() {
        // The live list is returned; changes made by callers affect this divider directly.
        return connectedElements;
    }
    
    /**
     * @param newElement
     */
    public void addConnectedElement(Element newElement) {
        // Adding the same element twice has no effect. The check uses equals and takes linear
        // time.
        if (!this.connectedElements.contains(newElement)) {
            this.connectedElements.add(newElement);
        }
    }
    
    
    /**
     * returns true if any of the connected elements are visible (not hidden)
     * or if there are no connected elements
     *
     * @return true/false
     */
    public boolean isAnyConnectedElementsVisibleOrEmpty() {
        // No connections counts as visible, so unconnected dividers are always shown.
        if (this.connectedElements == null || this.connectedElements.isEmpty()) {
            // not connected to anything
            return true;
        } else {
            // is connected to 1 or more elements
            for (Element el : this.connectedElements) {
                if (el.isHidden() == false)
                    return true;
            }
            return false;
        }
    }
    
    /**
     * remove all connections
     */
    public void clearConnectedElements() {
        // A new list replaces the old one, so lists that callers obtained earlier keep the old
        // entries.
        this.connectedElements = new ArrayList<Element>();
    }
    
    
    /**
     * @return the lineType
     */
    public int getLineType() {
        return lineType;
    }
    
    
    /**
     * @param lineType the lineType to set
     */
    public void setLineType(int lineType) {
        this.lineType = lineType;
    }
    
    
    /**
     * @return the lineThickness
     */
    public int getLineThickness() {
        return lineThickness;
    }
    
    /**
     * @param lineThickness the lineThickness to set
     */
    public void setLineThickness(int lineThickness) {
        this.lineThickness = lineThickness;
    }
    
    /**
     * @return the lineTransparency
     */
    public int getLineTransparency() {
        return lineTransparency;
    }
    
    /**
     * @param lineTransparency the lineTransparency to set
     */
    public void setLineTransparency(int lineTransparency) {
        this.lineTransparency = lineTransparency;
    }
    
    
    /**
     * @return the lineColor
     */
    public Color getLineColor() {
        return lineColor;
    }
    
    /**
     * @param lineColor the lineColor to set
     */
    public void setLineColor(Color lineColor) {
        this.lineColor = lineColor;
    }
    
    /**
     * @return the fillColor
     */
    public Color getFillColor() {
        return fillColor;
    }
    
    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }
    
    /**
     * true: divider drawn on top of container's children
     *
     * @return the drawOnTop
     */
    public boolean isDrawOnTop() {
        return drawOnTop;
    }
    
    /**
     * set on top flag
     *
     * @param drawOnTop the drawOnTop to set
     */
    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }
    
    /**
     * get the text of the divider to display
     *
     * @return the text
     */
    public String getText() {
        return text;
    }
    
    /**
     * set the text for the divider to display
     *
     * @param dividerText the text to set
     */
    public void setText(String dividerText) {
        this.text = dividerText;
    }
    
    /**
     * @return the textColor
     */
    public Color getTextColor() {
        return textColor;
    }
    
    /**
     * @param textColor the textColor to set
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }
    
    /**
     * true: text will be positioned at the left top of the divider
     * false: text will be positioned at the right bottom of the divider
     * @return true or false
     */
    public boolean isTextPosLeftTop() {
        return textPosLeftTop;
    }
    
    /**
     * @param textLeftTop the textLeftTop to set
     */
    public void setTextPosLeftTop(boolean textLeftTop) {
        this.textPosLeftTop = textLeftTop;
    }
    
    /**
     * Comments and connected elements are shared by reference, not deep-copied, so later changes
     * to those objects show up in the snapshot. Segments are turned into their own snapshots.
     */
    public SnapshotOfDivider makeSnapshot(String snapname, BasicModel model) {
        SnapshotOfDivider result = new SnapshotOfDivider(snapname);
        
        // copy properties
        result.setRect(this.isRect());
        result.setVertSwimlane(this.isVertSwimlane());
        result.setHorizSwimlane(this.isHorizSwimlane());
        result.setLineType(this.getLineType());
        result.setLineThickness(this.getLineThickness());
        result.setLineTransparency(this.getLineTransparency());
        result.setLineColor(this.getLineColor());
        result.setFillColor(this.getFillColor());
        result.setTextColor(this.getTextColor());
        result.setDrawOnTop(this.isDrawOnTop());
        result.setText(this.getText());
        result.setTextPosLeftTop(this.isTextPosLeftTop());
        result.setTextSize(this.getTextSize());
        result.setSomId(this.getSomId());
        result.setComments(this.getComments());
        
        // copy connectedElements
        for (Element e : this.getConnectedElements()) {
            result.addConnectedElement(e);
        }
        
        // copy segments
        for (DividerSegment divSeg : this.getDividerSegments()) {
            result.addDividerSegmentSnapshot(divSeg.makeSnapshot(model));
        }
        
        return result;
    }
    
    public void cleanupConnectedElements() {
        // The loop runs over a copy, so removing from connectedElements while iterating does not
        // throw ConcurrentModificationException.
        ArrayList<Element> elems = new ArrayList<Element>(connectedElements);
        for (Element elem : elems) {
            if (elem.isDeleted()) {
                connectedElements.remove(elem);
            }
        }
    }
    
    /**
     * Whether automatic rearrangements can modify it.
     *
     * @param canoccur true or false
     */
    public void setRearrangementsCanOccurAutomatically(boolean canoccur) {
        this.rearrangementsCanOccurAutomatically = canoccur;
    }
    
    /**
     * Adds a comment if not already present
     * @param cc
     */
    public void addComment(CommentContainer cc) {
        // Adding the same comment twice has no effect.
        if (!this.comments.contains(cc)) {
            this.comments.add(cc);
        }
    }
    
    /**
     * Has the comment? true or false
     * @param cc
     * @return
     */
    public boolean hasComment(CommentContainer cc) {
        return this.comments.contains(cc);
    }
    
    /**
     * has list an entry?
     * @return
     */
    public boolean CommentListHasAnEntry() {
        if (this.comments.isEmpty()) {
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * Removes a specific comment from the list
     * @param cc
     */
    public void removeComment(CommentContainer cc) {
        // The comment is also removed from the connected elements, in case it was added there as
        // an element.
        this.comments.remove(cc);
        if (this.connectedElements.contains(cc))
            this.connectedElements.remove(cc);
    }
    
    /**
     * The live list is returned, and setComments stores the caller's list without copying it.
     */
    public ArrayList<CommentContainer> getComments() {
        return comments;
    }
    
    public void setComments(ArrayList<CommentContainer> comments) {
        this.comments = comments;
    }
    
}
