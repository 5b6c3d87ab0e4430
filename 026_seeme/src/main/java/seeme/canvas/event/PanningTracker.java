package seeme.canvas.event;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;

import javax.swing.JScrollBar;

import seeme.canvas.MainView;

/**
 * The pan tool: dragging moves the view with the mouse.
 */
public class PanningTracker extends WheelAwareTracker {

	private final boolean wheelZooms;
	/** Screen position of the last press or drag. */
	private Point lastScreenPoint;

	/**
	 * @param aController the controller
	 * @param aWheelZooms true if the wheel zooms around the mouse, false if it scrolls the view
	 */
	public PanningTracker(Controller aController, boolean aWheelZooms) {
		super(aController);
		this.wheelZooms = aWheelZooms;
	}

	/** Shows the hand cursor. */
	@Override
	public void init() {
		getController().setCanvasCursor(MainView.HAND);
	}

	@Override
	public void mousePressed(IDocMouseEvent e) {
		super.mousePressed(e);
		lastScreenPoint = e.getMouseEvent().getLocationOnScreen();
	}

	@Override
	public void mouseDragged(IDocMouseEvent e) {
		super.mouseDragged(e);
		Point p = e.getMouseEvent().getLocationOnScreen();
		if (lastScreenPoint != null) {
			// Pixels are divided by zoom: a 20 pixel drag at zoom 2 moves the centre 10 document
			// units.
			double zoom = e.getCanvas().getZoom();
			// the document moves with the mouse, so the view center moves the other way
			e.getCanvas().moveViewCenter(new Point2D.Double((lastScreenPoint.x - p.x) / zoom,
					(lastScreenPoint.y - p.y) / zoom));
		}
		lastScreenPoint = p;
	}

	@Override
	public void mouseReleased(IDocMouseEvent e) {
		lastScreenPoint = null;
	}

	/** Zooms, or scrolls the view vertically if the wheel does not zoom. */
	@Override
	public void mouseWheelMoved(IDocMouseEvent e) {
		if (wheelZooms) {
			super.mouseWheelMoved(e);
		} else {
			MouseWheelEvent mwe = (MouseWheelEvent) e.getMouseEvent();
			JScrollBar bar = e.getCanvas().getScrollPane().getVerticalScrollBar();
			// Negative units scroll up; 3 units with an increment of 16 move the bar 48 pixels.
			bar.setValue(bar.getValue() + mwe.getUnitsToScroll() * bar.getUnitIncrement());
			e.consume();
		}
	}
}
