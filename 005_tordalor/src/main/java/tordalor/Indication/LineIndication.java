/*
 * Draws an element's outline with the over-edge color and thickness, clipped to the shape of the
 * element's parent.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Area;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.system.SeeMeContextFactory;

public class LineIndication extends IndicationComponent{

	private static final long serialVersionUID = 3397483108305273771L;

	public LineIndication(Element element) {
		super(element);
		// Replaces the bounds set by the superclass with a strip 15 high that is 10 larger on each
		// side horizontally; an element at (50, 40) with width 100 gives (40, 30, 120, 15).
		this.setRect(new Rectangle((int) element.getX() - 10, (int) element.getY() - 10, (int) element.getWidth() + 20, 15));
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		strokeWidth = indicationColor.getThickness();

		g2D.setStroke(new BasicStroke(strokeWidth));
		// clip intersects with the current clip, which resetGraphics restores afterwards.
		g2D.clip(getClippingArea());
		g2D.draw(shapes.get(0));

		super.resetGraphics(g2D);
	}

	@Override
	public Area getClippingArea() {
		Transformation trans = SeeMeContextFactory.getContext().getMainView().getTransformation();

		// Uses only the parent's transformed shape, so the element must have a parent.
		clippingArea = new Area(element.getParent().getShape(trans));

		return clippingArea;
	}
}
