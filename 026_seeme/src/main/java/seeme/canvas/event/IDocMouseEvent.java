package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import seeme.canvas.Canvas;
import seeme.model.structure.Model;

/**
 * A mouse event on a canvas, with its position in document coordinates. Layers and trackers get
 * these instead of the raw AWT events.
 */
public interface IDocMouseEvent {

	/** @return the AWT event this event was made from, or null for a made-up event */
	MouseEvent getMouseEvent();

	/** @return the model shown in the canvas */
	Model getModel();

	/** @return the position in document coordinates */
	Point2D.Double getPoint();

	/** @return the canvas the event happened on */
	Canvas getCanvas();

	/** @return the position in view (pixel) coordinates of the canvas */
	Point getOriginalPoint();

	/** @return the click count; -1 marks events made up for the arrow keys */
	int getClickCount();

	/** @return the x position in document coordinates */
	double getX();

	/** @return the y position in document coordinates */
	double getY();

	/**
	 * These read the modifier state carried by the event.
	 */
	boolean isAltDown();

	boolean isShiftDown();

	boolean isControlDown();

	/**
	 * In DocMouseEvent these ask SwingUtilities, so they hold for the button pressed or released,
	 * and during a drag for the buttons held.
	 */
	boolean isButton1_Left();

	boolean isButton2_Middle();

	boolean isButton3_Right();

	/** @return true once a layer or tracker has taken the event */
	boolean isConsumed();

	/** Marks the event as taken, so it is handed on no further. */
	void consume();
}
