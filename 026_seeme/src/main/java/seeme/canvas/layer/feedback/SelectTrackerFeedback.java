package seeme.canvas.layer.feedback;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import seeme.canvas.layer.LayerComponent;
import seeme.canvas.tools.Transformation;
import seeme.system.SeeMeContextFactory;

/**
 * The rubber band of the select tracker: the rectangle between the press point and the current
 * drag point, drawn dashed on the feedback layer.
 */
public class SelectTrackerFeedback extends LayerComponent {

	private static final long serialVersionUID = 4426813924751960327L;

	private static final BasicStroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
			10f, new float[] { 4f, 4f }, 0f);

	private Point2D.Double firstCorner;

	/**
	 * Starts the rubber band at a point and shows it on the feedback layer.
	 *
	 * @param aPoint the press point, in document coordinates
	 */
	public void start(Point2D.Double aPoint) {
		// Copied, so later changes to the caller's point do not move the corner.
		firstCorner = new Point2D.Double(aPoint.x, aPoint.y);
		// Zero size at the press point until the first drag.
		setFrameFromDiagonal(firstCorner, firstCorner);
		FeedbackLayerFactory.getFeedbackLayer().addLayerComponent(this);
	}

	/**
	 * Spans the rubber band from the start point to a point.
	 *
	 * @param aPoint the drag point, in document coordinates
	 */
	public void setSecondCorner(Point2D.Double aPoint) {
		// start must come first, because firstCorner is null before it. The diagonal gives a
		// positive size when dragging up or left too.
		setFrameFromDiagonal(firstCorner, aPoint);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/** Removes the rubber band from the feedback layer. */
	public void stop() {
		FeedbackLayerFactory.getFeedbackLayer().removeLayerComponent(this);
		SeeMeContextFactory.getContext().getMainView().repaint();
	}

	/** The rubber band never takes mouse events. */
	@Override
	public boolean isPermeable() {
		return true;
	}

	@Override
	public void paint(Graphics2D g, Transformation trans) {
		// Painting before start draws nothing.
		if (firstCorner == null) {
			return;
		}
		// Rounded outward to whole view pixels.
		Rectangle r = trans.toView(getBounds2D());
		g.setColor(Color.GRAY);
		g.setStroke(DASHED);
		g.drawRect(r.x, r.y, r.width, r.height);
	}
}
