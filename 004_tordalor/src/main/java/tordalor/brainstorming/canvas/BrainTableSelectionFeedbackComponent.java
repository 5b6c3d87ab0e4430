/*
 * Draws resize handles around a selected brain table and forwards hovering and pressing on them to
 * the resize controller. The constructor and setBrainTableBounds both call update. update
 * recomputes this component's own frame from the table bounds and rebuilds the handle rectangles
 * in document coordinates. paint converts those rectangles to view coordinates, and the mouse
 * handlers test against them. After the table moves or is resized, update or setBrainTableBounds
 * must run again, or the handles stay where they were.
 */
package tordalor.brainstorming.canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.EnumMap;
import java.util.Map;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.geometric.GeometricRectangle;

import tordalor.brainstorming.IBrainTableResizeController;
import tordalor.brainstorming.IBrainTableResizeController.ResizeHandle;

public class BrainTableSelectionFeedbackComponent extends BrainTableFeedbackComponent {

    private static final long serialVersionUID = -1036508173793584783L;
    private RectangularShape brainTableBounds;
    private Map<ResizeHandle, Rectangle2D> handles = new EnumMap<ResizeHandle, Rectangle2D>(ResizeHandle.class);
    private IBrainTableResizeController resizeController;

    public BrainTableSelectionFeedbackComponent(RectangularShape brainTableBounds, IBrainTableResizeController resizeController) {
        this.brainTableBounds = brainTableBounds;
        this.resizeController = resizeController;
        update();
    }

    /**
     * Sets the bounds of the current topic.
     *
     * @param brainTableBounds
     *            The current topic bounds.
     */
    public void setBrainTableBounds(RectangularShape brainTableBounds) {
        this.brainTableBounds = brainTableBounds;
        update();
    }

    /**
     * Updates this feedback components bounds and handles.
     */
    public void update() {
        int resizeHandleSize = GeometricRectangle.RESIZE_KNOB_SIZE;
        // With knob size k, the frame reaches k+2 beyond the table on the left and top. Because
        // width and height grow by 2(k+1)+1, it reaches k+1 beyond the table on the right and
        // bottom.
        double x = brainTableBounds.getMinX() - resizeHandleSize - 2;
        double y = brainTableBounds.getMinY() - resizeHandleSize - 2;
        double w = brainTableBounds.getWidth() + 2 * (resizeHandleSize + 1) + 1;
        double h = brainTableBounds.getHeight() + 2 * (resizeHandleSize + 1) + 1;
        // Integer division: for an odd knob size such as 7, t is 3, not 3.5.
        double t = resizeHandleSize / 2;

        //set bounds
        setFrame(x, y, w, h);

        //set handles
        handles.clear();
        // Left and top knobs start t inside the frame edge. Right and bottom knobs start 3t before
        // the edge, so for an even size 2t they end t inside it. Middle knobs are centred on the
        // frame's centre lines.
        handles.put(ResizeHandle.NORTH, new Rectangle2D.Double(getCenterX() - t, getMinY() + t - 0, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.NORTHEAST, new Rectangle2D.Double(getMaxX() - t - 2 * t, getMinY() + t - 0, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.EAST, new Rectangle2D.Double(getMaxX() - t - 2 * t, getCenterY() - t - 0, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.SOUTHEAST, new Rectangle2D.Double(getMaxX() - t - 2 * t, getMaxY() - t - 2 * t, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.SOUTH, new Rectangle2D.Double(getCenterX() - t, getMaxY() - t - 2 * t, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.SOUTHWEST, new Rectangle2D.Double(getMinX() + t - 0, getMaxY() - t - 2 * t, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.WEST, new Rectangle2D.Double(getMinX() + t - 0, getCenterY() - t - 0, resizeHandleSize, resizeHandleSize));
        handles.put(ResizeHandle.NORTHWEST, new Rectangle2D.Double(getMinX() + t - 0, getMinY() + t - 0, resizeHandleSize, resizeHandleSize));
    }

    @Override
    public void paint(Graphics2D g, Transformation trans) {
        // Works on a copy of the graphics context, so the paint mode, colour and stroke don't leak
        // to later painting.
        g = (Graphics2D)g.create();
        g.setPaintMode();

        //draw handles
        for (ResizeHandle handle : ResizeHandle.values()) {
            Rectangle2D r = trans.toView2D(handles.get(handle));
            g.setColor(new Color(255, 255, 255, 255));
            // Each knob is a white disc with a one-pixel black outline, one view pixel wider on
            // every side than its transformed rectangle.
            g.fillOval((int)r.getX() - 1, (int)r.getY() - 1, (int) r.getWidth() + 2, (int)r.getHeight() + 2);
            g.setColor(new Color(0, 0, 0, 255));
            g.setStroke(new BasicStroke(1));
            g.drawOval((int)r.getX() - 1, (int)r.getY() - 1, (int)r.getWidth() + 2, (int)r.getHeight() + 2);
        }
        g.dispose();
    }

    @Override
    public boolean isPermeable() {
        return true;
    }

    @Override
    public void mouseMoved(IDocMouseEvent event) {
        Point2D point = event.getPoint();
        ResizeHandle handle = getHitHandle(point);
        // Only a hit on a knob consumes the event; anywhere else the event is left alone.
        if (handle == null) {
            return;
        }
        resizeController.resizeHandleHovered(handle);
        event.consume();
    }

    @Override
    public void mousePressed(IDocMouseEvent event) {
        Point2D point = event.getPoint();
        ResizeHandle handle = getHitHandle(point);
        if (handle == null) {
            return;
        }
        resizeController.resize(handle);
        event.consume();
    }

    /**
     * Returns the first handle, in ResizeHandle declaration order, whose rectangle contains the
     * point, so where knobs overlap on a tiny table the earlier one wins. Null means no knob was
     * hit.
     */
    private ResizeHandle getHitHandle(Point2D point) {
        for (ResizeHandle handle : ResizeHandle.values()) {
            if (handles.get(handle).contains(point)) {
                return handle;
            }
        }
        return null;
    }
}
