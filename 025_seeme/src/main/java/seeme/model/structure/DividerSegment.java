package seeme.model.structure;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;

import seeme.model.structure.geometric.GeometricDividerSegment;
import seeme.model.structure.positionable.PositionableComponentOfDividerSegment;
import seeme.model.structure.presentable.PresentationOfDividerSegment;
import seeme.model.structure.snapshotable.SnapshotOfDividerSegment;

/**
 * This class is a part of the Divider class. A single line segment that
 * can be drawn to the screen and handled by the user.
 */
public class DividerSegment implements Serializable {
    
    /**
     * Fixed serial version so saved segments still deserialize after compatible changes to this
     * class.
     */
    private static final long serialVersionUID = -3033329627887992108L;
    private GeometricDividerSegment geometric;
    private PositionableComponentOfDividerSegment positionable;
    private PresentationOfDividerSegment presentable;
    private Divider divider;
    private boolean selected;
    /**
     * Orientation is stored separately and is not derived from the coordinates. Zero-length filler
     * segments depend on this flag to keep the chain alternating.
     */
    private boolean isVertical;
    
    // List of the CommentContainer annotations associated with the DividerSegment-object
    public ArrayList<CommentContainer> comments = new ArrayList<CommentContainer>();
    
    
    /**
     * Returns whether the line is vertical or horizontal
     *
     * @return
     */
    public boolean isVertical() {
        return isVertical;
    }
    
    
    /**
     * Sets whether line is vertical or horizontal
     *
     * @param isVertical
     */
    public void setVertical(boolean isVertical) {
        this.isVertical = isVertical;
    }
    
    /**
     * Creates Divider Segment with a start and end point
     *
     * @param divider
     * @param line
     */
    public DividerSegment(Divider divider, Line2D.Double line) {
        // The divider is set first, and the presentation is created before the line is assigned.
        // All coordinate accessors below go through the presentation.
        this.divider = divider;
        this.setGeometricComponent(new GeometricDividerSegment(this));
        this.setPositionableComponent(new PositionableComponentOfDividerSegment(this));
        this.setPresentation(new PresentationOfDividerSegment(this));
        this.getPresentation().setLine(line);
    }
    
    /**
     * Returns boolean if selected
     *
     * @return
     */
    public boolean isSelected() {
        return selected;
    }
    
    /**
     * Sets boolean if selected
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    /**
     * Sets the geometric component
     *
     * @param geometric
     */
    public void setGeometricComponent(GeometricDividerSegment geometric) {
        this.geometric = geometric;
    }
    
    /**
     * Returns the geometric component
     *
     * @return
     */
    public GeometricDividerSegment getGeometric() {
        return geometric;
    }
    
    /**
     * Sets the presentation
     *
     * @param presentable
     */
    public void setPresentation(PresentationOfDividerSegment presentable) {
        this.presentable = presentable;
    }
    
    /**
     * Get the presentation
     *
     * @return
     */
    public PresentationOfDividerSegment getPresentation() {
        return presentable;
    }
    
    /**
     * Set the positionable Component
     *
     * @param positionable
     */
    public void setPositionableComponent(PositionableComponentOfDividerSegment positionable) {
        this.positionable = positionable;
    }
    
    /**
     * Return the positionable Component
     *
     * @return
     */
    public PositionableComponentOfDividerSegment getPositionable() {
        return positionable;
    }
    
    /**
     * return divider
     *
     * @return the divider
     */
    public Divider getDivider() {
        return divider;
    }
    
    /**
     * return X position at line start
     *
     * @return
     */
    public double getX() {
        return getX1();
    }
    
    /**
     * return Y position at line start
     *
     * @return
     */
    public double getY() {
        return getY1();
    }
    
    /**
     * return X position at line start
     *
     * @return
     */
    public double getX1() {
        return this.presentable.getX1();
    }
    
    /**
     * return Y position at line start
     *
     * @return
     */
    public double getY1() {
        return this.presentable.getY1();
    }
    
    /**
     * return X position at line end
     *
     * @return
     */
    public double getX2() {
        return this.presentable.getX2();
    }
    
    /**
     * return Y position at line end
     *
     * @return
     */
    public double getY2() {
        return this.presentable.getY2();
    }
    
    /**
     * set X position at line start
     *
     * @param x1
     */
    public void setX1(double x1) {
        this.presentable.setX1(x1);
    }
    
    /**
     * set Y position at line start
     *
     * @param y1
     */
    public void setY1(double y1) {
        this.presentable.setY1(y1);
    }
    
    /**
     * set X position at line end
     *
     * @param x2
     */
    public void setX2(double x2) {
        this.presentable.setX2(x2);
    }
    
    /**
     * set Y position at line end
     *
     * @param y2
     */
    public void setY2(double y2) {
        this.presentable.setY2(y2);
    }
    
    /**
     * get the start position of the line
     *
     * @return
     */
    public Point2D.Double getStartPos() {
        return this.presentable.getStartPoint();
    }
    
    /**
     * get the end position of the line
     *
     * @return
     */
    public Point2D.Double getEndPos() {
        return this.presentable.getEndPoint();
    }
    
    
    /**
     * return starting point
     *
     * @return
     */
    public DividerPoint getStartDividerPoint() {
        return this.presentable.getStartDividerPoint();
    }
    
    /**
     * return end point
     *
     * @return
     */
    public DividerPoint getEndDividerPoint() {
        return this.presentable.getEndDividerPoint();
    }
    
    /**
     * changes the end point to given values
     *
     * @param x
     * @param y
     */
    public void setEndPoint(double x, double y) {
        this.setX2(x);
        this.setY2(y);
    }
    
    /**
     * changes the start point to given values
     *
     * @param x
     * @param y
     */
    public void setStartPoint(double x, double y) {
        this.setX1(x);
        this.setY1(y);
    }
    
    /**
     * changes the start point by assigning another DividerPoint
     *
     * @param divPoint
     */
    public void setStartPoint(DividerPoint divPoint) {
        this.presentable.setStartDividerPoint(divPoint);
    }
    
    /**
     * changes the end point by assigning another DividerPoint
     *
     * @param divPoint
     */
    public void setEndPoint(DividerPoint divPoint) {
        this.presentable.setEndDividerPoint(divPoint);
    }
    
    /**
     * Set position for vertical line segment
     *
     * @param newX
     */
    public void setXwhenVertical(double newX) {
        if (isVertical) {
            this.setX1(newX);
            this.setX2(newX);
        }
    }
    
    /**
     * Set position for horizontal line segment
     *
     * @param newY
     */
    public void setYwhenHorizontal(double newY) {
        if (!isVertical) {
            this.setY1(newY);
            this.setY2(newY);
        }
    }
    
    public SnapshotOfDividerSegment makeSnapshot(BasicModel model) {
        SnapshotOfDividerSegment result = new SnapshotOfDividerSegment();
        
        result.setVertical(this.isVertical());
        // Both endpoint snapshots are linked back to this segment snapshot, so the back-references
        // can only be set once the result exists.
        result.setSnapOfStart(this.getStartDividerPoint().makeSnapshot(model));
        result.setSnapOfEnd(this.getEndDividerPoint().makeSnapshot(model));
        result.getSnapOfStart().setSnapDivSeg(result);
        result.getSnapOfEnd().setSnapDivSeg(result);
        
        return result;
    }
    
    /**
     * Adds a comment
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
     * Remove a comment
     * @param cc
     */
    public void removeComment(CommentContainer cc) {
        this.comments.remove(cc);
    }
    
    public ArrayList<CommentContainer> getComments() {
        return comments;
    }
    
    public void setComments(ArrayList<CommentContainer> comments) {
        this.comments = comments;
    }
}
