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

/**
 * The ConnectorIndication is the indication for "connector" Elements, for which the element is indicated by painting the outline of the element.
 * 
 * @see tordalor.Indication.IndicationComponent IndicationComponent
 */
public class ConnectorIndication extends IndicationComponent {

	private static final long serialVersionUID = 6251537538569588143L;

	/**
	 * Constructor for the ConnectorIndication that intialises the indication of the element.
	 * 
	 * @param element <code>Element</code> for which the indication is shown
	 */
	public ConnectorIndication(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {

		super.initPainting(g2D, trans);

		strokeWidth = indicationColor.getThickness();

		Shape shape = shapes.isEmpty() ? null : shapes.get(0);
		if (shape == null) {
			return;
		}

		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// paint the indication-Outline and inside of Elements
		if (!paintEdge && !extraHighlighting) {
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.setColor(indicationColor.getInsideElementIndicationColor());
			g2D.draw(shape);
		} else {
			g2D.setColor(indicationColor.getOverEdgeIndicationColor());
			g2D.setStroke(new BasicStroke(strokeWidth));
			g2D.draw(shape);
		}
		
		super.resetGraphics(g2D);
	}
	
	/**
	 * Returns the area in which the indication may be painted: the bounds of the indication minus the bounds of text containers and of
	 * overlapping elements lying in front of the element.
	 */
	@Override
	@Deprecated
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();

		// getBounds2D is in view coordinates already.
		clippingArea = new Area(getBounds2D());

		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();

		// iterate over all relevant Elements
		for (Element e : allElements) {

			// text containers, and overlapping elements in front of this one, are cut out
			if (ElementTypes.isTextContainer(e) || (clippingArea.intersects(e.getShape(transformation).getBounds2D()) && allElements.indexOf(e) > allElements.indexOf(element))) {
				// substract the element's bounds from the Area!
				clippingArea.subtract(new Area(transformation.toView(e.getBounds())));
			}
		}
		return clippingArea;
	}

}
