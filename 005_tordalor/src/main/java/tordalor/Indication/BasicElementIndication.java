package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

/**
 * The BasicElementIndication is the indication for "simple" Elements, for which the element is indicated by painting the outline of the element.
 * 
 * @see tordalor.Indication.IndicationComponent IndicationComponent
 */
public class BasicElementIndication extends IndicationComponent {

	private static final long serialVersionUID = 7049137101489047907L;

	/**
	 * Constructor for the BasicElementIndication that intialises the indication of the element.
	 * 
	 * @param element for which the indication is shown
	 */
	public BasicElementIndication(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);

		// Nothing is painted when no shape is available, which also keeps shapes.get(0) from
		// throwing.
		if (shapes == null || shapes.isEmpty()) {
			return;
		}

		shape = shapes.get(0);
		if (shape == null) {
			return;
		}

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// clips the rim that is overlapped by other elements due to Z-Order
		g2D.clip(getClippingArea());

		// draws the edge-indication in one color and the inside in an another color
		if (!paintEdge && !extraHighlighting) {
			strokeWidth = indicationColor.getThickness();
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.draw(shape);
			this.redrawResizeKnobs(g2D);
		} else {
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			strokeWidth = indicationColor.getThickness();
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);

			this.redrawResizeKnobs(g2D);
		}
		
		super.resetGraphics(g2D);
	}

}
