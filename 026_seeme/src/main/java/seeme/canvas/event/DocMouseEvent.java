package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A mouse event of a canvas; the document position is computed once from the view position with
 * the canvas transformation.
 */
public class DocMouseEvent implements IDocMouseEvent {

	private final MouseEvent mouseEvent;
	private final Canvas canvas;
	private final Model model;
	/**
	 * Set only in the constructor, so getX, getY and getPoint keep one position for the life of
	 * the event; getPoint hands out copies so it is never changed.
	 */
	private final Point2D.Double point;
	/**
	 * Starts false; consume only ever sets it to true, and nothing sets it back.
	 */
	private boolean consumed;

	/**
	 * @param mouseEvent the AWT event, in view coordinates of the canvas
	 * @param canvas the canvas the event happened on
	 * @param model the model shown in the canvas
	 */
	public DocMouseEvent(MouseEvent mouseEvent, Canvas canvas, Model model) {
		this.mouseEvent = mouseEvent;
		this.canvas = canvas;
		this.model = model;
		// Converted once here, so a later zoom or scroll of the canvas does not move an event
		// already made.
		this.point = canvas.getTransformation().toDocument(mouseEvent.getPoint());
	}

	@Override
	public MouseEvent getMouseEvent() {
		return mouseEvent;
	}

	@Override
	public Model getModel() {
		return model;
	}

	/** Returns a copy, so callers may change it. */
	@Override
	public Point2D.Double getPoint() {
		return new Point2D.Double(point.x, point.y);
	}

	@Override
	public Canvas getCanvas() {
		return canvas;
	}

	@Override
	public Point getOriginalPoint() {
		// View pixels, read straight from the AWT event and untouched by the transformation.
		return mouseEvent.getPoint();
	}

	@Override
	public int getClickCount() {
		return mouseEvent.getClickCount();
	}

	@Override
	public double getX() {
		return point.x;
	}

	@Override
	public double getY() {
		return point.y;
	}

	@Override
	public boolean isAltDown() {
		return mouseEvent.isAltDown();
	}

	@Override
	public boolean isShiftDown() {
		return mouseEvent.isShiftDown();
	}

	@Override
	public boolean isControlDown() {
		return mouseEvent.isControlDown();
	}

	@Override
	public boolean isButton1_Left() {
		return SwingUtilities.isLeftMouseButton(mouseEvent);
	}

	@Override
	public boolean isButton2_Middle() {
		return SwingUtilities.isMiddleMouseButton(mouseEvent);
	}

	@Override
	public boolean isButton3_Right() {
		return SwingUtilities.isRightMouseButton(mouseEvent);
	}

	@Override
	public boolean isConsumed() {
		return consumed;
	}

	@Override
	public void consume() {
		consumed = true;
	}

	@Override
	public String toString() {
		return "DocMouseEvent[" + point.x + "," + point.y + " " + mouseEvent.paramString() + "]";
	}
}
