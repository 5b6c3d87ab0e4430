/*
 * Highlights a relation by drawing its shape in the over-edge color, then repaints the element's
 * resize knobs because the highlight covers them. The component's bounds are recomputed from the
 * current shape on every paint. getClippingArea cuts out overlapping text containers, preview
 * containers and elements placed later in the visible-element list.
 */
package tordalor.Indication;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.List;

import seeme.canvas.tools.Transformation;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

public class RelationIndication extends IndicationComponent{

	private static final long serialVersionUID = 1617124361102363326L;

	public RelationIndication(Element element) {
		super(element);
	}

	@Override
	public void paint(Graphics2D g2D, Transformation trans) {
		Shape s;
		try {
			// Any failure while getting the shape ends painting before g2D is touched.
			s = element.getShape(trans);
		} catch (Exception e) {
			// Schlucken erlaubt:
			return;
		}

		strokeWidth = indicationColor.getThickness();

		Rectangle bounds = s.getBounds();
		// Widens the shape bounds by 10 per side, scaled by zoom; at zoom 2, a 100x40 box at (30,
		// 20) becomes (10, 0, 140, 80).
		setRect(bounds.x - 10.0 * trans.getZoom(), bounds.y - 10.0 * trans.getZoom(), bounds.width + 20.0 * trans.getZoom(), bounds.height + 20.0 * trans.getZoom());
		// Set before initPainting, so antialiasing is saved as part of the former state and stays
		// on after resetGraphics.
		g2D.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		super.initPainting(g2D, trans);

		g2D.setColor(indicationColor.getOverEdgeIndicationColor());
		g2D.setStroke(new BasicStroke(strokeWidth));
		g2D.draw(s);

		super.resetGraphics(g2D);
		
		// Runs after the reset; redrawResizeKnobs sets its own colors and a 1-pixel stroke, which
		// remain on g2D afterwards.
		redrawResizeKnobs(g2D);//They got deleted by graphics overwriting by highlighting
	}

	@Override
	public Area getClippingArea() {
		Transformation transformation = SeeMeContextFactory.getContext().getMainView().getTransformation();
		clippingArea = new Area(getBounds2D());

		List<Element> allElements = SeeMeContextFactory.getContext().getController().getModel().getAllVisibleElements();

		for(Element e : allElements){
			// Only elements whose view bounds overlap the area, as already reduced, are
			// considered.
			if(clippingArea.intersects(transformation.toView(e.getBounds()))){
				// Check whether element is above this element
				if(ElementTypes.isTextContainer(e) || ElementTypes.isPreviewContainer(e) || allElements.indexOf(e) > allElements.indexOf(element)){
					clippingArea.subtract(new Area(e.getShape(transformation)));
				}
			}
		}

		return clippingArea;
	}
}
