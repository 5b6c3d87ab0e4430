/*
 * Shows the highlight for the element under the cursor while an anchor point is dragged.
 * setVisible(true) takes the dragged point from the manager's current tracker, which must be an
 * AnchorPointTracker, and passes it to the filter, which must be an AnchorPointTrackerFilter. Each
 * mouseDragged call refreshes the hit list through the base mouseMoved and picks the first element
 * the filter allows. It then swaps the highlight component when that element changes and repaints
 * the whole model.
 */
package tordalor.Indication.layers;

import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.Iterator;

import seeme.canvas.event.AnchorPointTracker;
import seeme.canvas.event.IDocMouseEvent;
import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Specificator;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.AnchorPointTrackerFilter;

public class AnchorPointIndicationLayer extends IndicationLayer {
	private AnchorPoint thisAnchorPoint;

	/**
	 * Rebuilt on every drag as a square centred on the next relation point, with a half-width
	 * equal to the distance to the dragged point, plus the relation's modifier shape if it has
	 * one.
	 */
	private Area repaintforRelation;

	public AnchorPointIndicationLayer(IndicationLayerManager manager) {
		super(manager);
	}

	public void mouseDragged(IDocMouseEvent e) {
		if (!isVisible()) {
			return;
		}
		// Refreshes model and the hit list for the cursor position, and element is then reset so a
		// target from an earlier drag does not carry over.
		super.mouseMoved(e);
		boolean isBorderHit = false;
		element = null;
		// search if some of elements can be the target of the indication
		if (!elements.isEmpty()) {
			Element elem;
			Iterator<Element> iterator = elements.iterator();
			while (iterator.hasNext()) {
				elem = iterator.next();
				if (filter.isHighlightingAllowed(elem)) {
					element = elem;
					// A specifier is replaced by its parent, so the parent is highlighted and
					// border-tested instead.
					if (ElementTypes.isSpecifier(element)) {
						element = ((Specificator) element).getParent();
					}
					if (element.isBorderHit(new Point2D.Double(e.getX(), e.getY()))) {
						isBorderHit = true;
					}
					// Only the first allowed element is taken, so the order of the hit list
					// decides the target.
					break;
				}
			}
		}
		Point2D.Double thisPoint = thisAnchorPoint.getPosition();
		Point2D.Double nextPoint = thisAnchorPoint.getNextRelationPoint().getPosition();
		// Example: dragged point (10,10) and next point (13,14) give distance 5, so the square's
		// corner is (8,9) with side 10. The int casts truncate fractions.
		double distance = Math.sqrt((thisPoint.getX() - nextPoint.getX()) * (thisPoint.getX() - nextPoint.getX())
				+ (thisPoint.getY() - nextPoint.getY()) * (thisPoint.getY() - nextPoint.getY()));
		repaintforRelation = new Area(new Rectangle((int) (nextPoint.getX() - (distance)), //
				(int) (nextPoint.getY() - (distance)), //
				(int) (2 * distance), (int) (2 * distance)));

		if (thisAnchorPoint.getRelation().hasModifier()) {
			repaintforRelation.add(new Area(thisAnchorPoint.getRelation().getModifier()
					.getShape(SeeMeContextFactory.getContext().getMainView().getTransformation())));
		}

		// when mouse over some child, we need clear this indication
		if (mouseOver != null && element != mouseOver) {
			// remove any indication which is under mouse (and which we want to highlight)
			// if the mouse is under the parent
			removeLayerComponent(mouseOverComponent);
			mouseOverComponent = null;
			mouseOver = null;
			model.repaint();
		}

		// A new component is built only when the target changes. If the element is deleted,
		// mouseOver is still set, but nothing is added to the layer.
		if (element != null && element != mouseOver) {
			mouseOverComponent = getComponentToElement(element, e);
			mouseOver = element;
			if (!mouseOver.isDeleted()) {
				addLayerComponent(mouseOverComponent);
				repaintArea = SeeMeContextFactory.getContext().getMainView().getTransformation()
						.toDocument(mouseOverComponent.getBounds2D()).getBounds();
				model.repaint();
			}
		}

		// isBorderHit is true only when the chosen target's border contains the cursor, and
		// needToPaintEdge decides whether that asks for another repaint.
		if (mouseOverComponent != null && mouseOverComponent.needToPaintEdge(isBorderHit)) {
			model.repaint();
		}
		model.repaint();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Both casts fail unless the manager's tracker and this layer's filter are of the
			// anchor point types.
			thisAnchorPoint = ((AnchorPointTracker) manager.getCurrentTracker()).getAnchorPoint();
			AnchorPointTrackerFilter actFilter = ((AnchorPointTrackerFilter) filter);
			actFilter.setAnchorPoint(thisAnchorPoint);
		}
	}

}
