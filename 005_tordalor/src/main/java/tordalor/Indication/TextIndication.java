/*
 * Outlines a text element with the shared thickness and antialiasing. The over-edge color is used
 * when extra highlighting is on, and the inside-element color otherwise. The deprecated
 * getClippingArea starts from the widened bounds and removes the bounds of other text containers
 * that are comments, preview containers or later in the visible-element list.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

public class TextIndication extends IndicationComponent {

	private static final long serialVersionUID = -3673139952211836798L;

	public TextIndication(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		super.initPainting(g2D, trans);

		// Takes the shape from elements.get(0), not from the shapes list. Returning on null skips
		// resetGraphics, but g2D has not been changed yet.
		Shape shape = elements.get(0).getShape(trans);
		if (shape == null) {
			return;
		}

		strokeWidth = indicationColor.getThickness();

		// Extra Highlighting (inside of this component)
		if (extraHighlighting) {
			// The two branches differ only in the color they set.
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.draw(shape);
		} else {
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2D.draw(shape);
		}

		super.resetGraphics(g2D);

	}

	@Override
	@Deprecated
	/**Ein TextIndication Element ist einfach ein TextElement mit einem "Clipping-Area-Konstruktor"
	 * Viel logischer und einfacher ist es, einfach ein TextElement an sich zu nehmen.
	 */
	public Area getClippingArea() {

		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
		// The widened bounds are passed through transformation.toView before the area is formed.
		clippingArea = new Area(transformation.toView(getBounds2D()));

		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();

		for (Element e : allElements) {
			// Overlap is not tested, but subtracting a rectangle that does not overlap leaves the
			// area unchanged.
			if (ElementTypes.isTextContainer(e) && !e.equals(element)) {
				// Check whether element is above this element
				if (ElementTypes.isComment(e)
						|| ElementTypes.isPreviewContainer(e)
						|| allElements.indexOf(e) > allElements.indexOf(element)) {
					// Subtracts the rectangular view bounds of the container, not its exact shape.
					clippingArea.subtract(new Area(transformation.toView2D(e.getBounds())));
				}
			}
		}

		return clippingArea;
	}
}
