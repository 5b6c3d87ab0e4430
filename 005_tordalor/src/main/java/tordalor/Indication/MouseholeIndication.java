/*
 * Outlines a mousehole element with the over-edge color and thickness, antialiased and without
 * clipping.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;

public class MouseholeIndication extends IndicationComponent{

	private static final long serialVersionUID = 32860764531770124L;

	public MouseholeIndication(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		// initPainting leaves the list empty when the element is deleted. Returning here skips
		// resetGraphics, but nothing on g2D has been changed yet.
		if(shapes == null || shapes.isEmpty()) {
			return;
		}
		shape = shapes.get(0);
		if (shape == null) {
			return;
		}
		else {
			// The thickness is read from the instance settings on every paint.
			strokeWidth = indicationColor.getThickness();

			g2D.setRenderingHint(
					RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);

			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);

			super.resetGraphics(g2D);
		}

	}

}
