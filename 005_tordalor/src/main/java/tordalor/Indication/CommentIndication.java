package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.util.List;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.tools.Transformation;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.geometric.GeometricRectangle;
import seeme.system.SeeMeContextFactory;

/**
 * The CommentIndication is the indication for "comment" Elements, for which the element is indicated by painting the outline of the element.
 * 
 * @see tordalor.Indication.IndicationComponent IndicationComponent
 */
public class CommentIndication extends IndicationComponent {

	private static final long serialVersionUID = -2204559522029649039L;
	private final int diameter = 20;
	double mouseX = 0;
	double mouseY = 0;

	/**
	 * Constructor for the CommentIndication that intialises the indication of the element.
	 * 
	 * @param element for which the indication is shown
	 * @see tordalor.Indication.IndicationComponent IndicationComponent
	 */
	public CommentIndication(Element element, IDocMouseEvent e) {
		super(element);

		// The mouse position is captured once; the circle hover test in paint uses this position,
		// not the live pointer.
		mouseX = e.getX();
		mouseY = e.getY();

	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);

		strokeWidth = indicationColor.getThickness();

		// Unlike BasicElementIndication, there is no null or empty check on shapes, so an empty
		// list throws here.
		Shape shape = shapes.get(0);
		if (shape == null) {
			return;
		}

		// diameter of the Ellipse
		double d = GeometricRectangle.RESIZE_KNOB_SIZE;

		// positions of the ellipse
		double highlight_circle_x = trans.toView((int) ((CommentContainer) element).getNoseTip().x);
		double highlight_circle_y = trans.toView((int) ((CommentContainer) element).getNoseTip().y);

		// top left corner of the ellipse
		double topLeftX = highlight_circle_x - (d / 2.0);
		double topLeftY = highlight_circle_y - (d / 2.0);

		// circle centered on the nose tip of the comment
		Ellipse2D.Double circleNosetip = new Ellipse2D.Double(topLeftX, topLeftY, d, d);

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// makes a gray Ellipse at the end of the line for better indication of the nose of the comment
		g2D.setColor(new Color(175, 175, 175, 200));
		g2D.fill(circleNosetip);

		g2D.setColor(indicationColor.getInsideElementIndicationColor());
		// chosen thickness
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(circleNosetip);

		// if the mouse is over the ellipse, its outline is drawn again
		if (circleNosetip.contains(trans.toView(mouseX), trans.toView(mouseY))) {
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(circleNosetip);
		}

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// clips the rim that is overlapped by other elements due to Z-Order
		g2D.clip(getClippingArea());

		if (extraHighlighting) {

			g2D.setColor(indicationColor.getOverEdgeIndicationColor());

			// increases the thickness of the indication
			strokeWidth = (float) (10 * trans.getZoom());

			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);


			g2D.setStroke(new BasicStroke(strokeWidth));
			// repaint the element on top of the indication
			element.draw(trans, g2D, SeeMeContextFactory.getContext().getProfileManager().getViewProfile());

		} else {
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);
		}
		
		super.resetGraphics(g2D);
	}

	private Point2D Point2D(double mouseX2, double mouseY2) {
		return null;
	}

	/**
	 * Returns the area in which the indication may be painted: the bounds of the indication minus the shapes of preview containers and comments
	 * lying in front of the element.
	 */
	@Override
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();

		clippingArea = new Area(getBounds2D());

		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();

		// iterate over all relevant Elements
		for (Element e : allElements) {

			// skip elements that are neither previews nor comments, or that lie behind this element
			if ((!ElementTypes.isPreviewContainer(e) && !ElementTypes.isComment(e)) || allElements.indexOf(e) <= allElements.indexOf(element)) {
				continue;
			}

			// substract the element's shape from the Area!
			clippingArea.subtract(new Area(e.getShape(transformation)));
		}
		return clippingArea;
	}

}
