/*
 * Shows the highlight for the element under the cursor while a comment is moved. setVisible(true)
 * reads the selection from the manager's current tracker, which must be a MoveTracker. It passes
 * the comment to the CommentTrackerFilter only when exactly one comment is selected. mouseDragged
 * then picks the first element the filter allows and swaps the highlight component. It repaints
 * only repaintArea rather than the whole model.
 */
package tordalor.Indication.layers;

import java.util.Iterator;
import java.util.List;

import seeme.canvas.event.IDocMouseEvent;
import seeme.canvas.event.MoveTracker;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.system.SeeMeContextFactory;

import tordalor.Indication.filter.CommentTrackerFilter;

public class CommentIndicationLayer extends IndicationLayer {
	public CommentContainer comment;

	public CommentIndicationLayer(IndicationLayerManager manager) {
		super(manager);
	}

	public void mouseDragged(IDocMouseEvent e) {
		if (!isVisible()) {
			return;
		}
		super.mouseMoved(e);
		// Always true here, so needToPaintEdge is asked as if the border were hit.
		boolean isBorderHit = true;
		element = null;
		// search if some of elements can be the target of the indication
		if (!elements.isEmpty()) {
			Element e1;
			Iterator<Element> iterator = elements.iterator();
			while (iterator.hasNext()) {
				e1 = iterator.next();
				if (filter.isHighlightingAllowed(e1)) {
					element = e1;
					break;
				}
			}
		}

		// when mouse over some child(or element), we need clear this indication
		if (mouseOver != null && element != mouseOver) {
			// remove any indication which is under mouse(and which we want to highlight)
			// if the mouse is under the parent
			removeLayerComponent(mouseOverComponent);
			mouseOverComponent = null;
			mouseOver = null;
			// repaintArea still holds the removed highlight's bounds from when it was added, so
			// that region is cleared.
			model.repaint(repaintArea);
		}

		if (element != null && element != mouseOver) {
			mouseOverComponent = getComponentToElement(element, e);
			mouseOver = element;
			if (!mouseOver.isDeleted()) {
				addLayerComponent(mouseOverComponent);
				// The component's bounds are mapped through the main view's transformation into
				// document coordinates for the partial repaint.
				repaintArea = SeeMeContextFactory.getContext().getMainView().getTransformation()
						.toDocument(mouseOverComponent.getBounds2D()).getBounds();
				model.repaint(repaintArea);
			}
		}

		if (mouseOverComponent != null && mouseOverComponent.needToPaintEdge(isBorderHit)) {
			model.repaint(repaintArea);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			MoveTracker mt = ((MoveTracker) manager.getCurrentTracker());
			List<Element> elements = mt.getSelectedeElements();
			// With several selected elements or a single non-comment, setComment is not called.
			// The filter keeps its earlier comment, or rejects everything if it never had one.
			if (elements.size() == 1 && ElementTypes.isComment(elements.get(0))) {
				this.comment = (CommentContainer) elements.get(0);
				CommentTrackerFilter ctf = (CommentTrackerFilter) filter;
				ctf.setComment(comment);
			}
		}
	}
}
