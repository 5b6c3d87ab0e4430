package seeme.controller.message;

import java.util.Collection;
import java.util.Vector;

import seeme.commons.canvas.Constant;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Places elements inside their parents: at one of the nine places (corners, middles of the sides,
 * centre) that the codes {@link Constant#ALIGNMENT_TOP_LEFT} to {@link Constant#ALIGNMENT_CENTER}
 * name. The code is kept as the alignment of the element, so it stays there when the parent
 * changes.
 */
public class AlignElementsMessage extends Message {

	private static final long serialVersionUID = -7384316427651733393L;

	/** Distance kept from the border of the parent. */
	private static final double MARGIN = 6;

	private Vector<Element> elements;

	private short action;

	/**
	 * @param elements the elements to place
	 * @param action one of the alignment codes 9 to 17 of {@link Constant}
	 */
	public AlignElementsMessage(Collection<Element> elements, short action) {
		this.elements = new Vector<Element>(elements);
		this.action = action;
		setDescription(getResourceGrabber().getText("alignElements"));
	}

	@Override
	public boolean execute() {
		// Codes outside the range are refused before any element moves. Any code in range that the
		// switch does not name is placed at the centre.
		if (action < Constant.ALIGNMENT_TOP_LEFT || action > Constant.ALIGNMENT_CENTER) {
			return false;
		}
		for (Element e : elements) {
			// Only elements inside another element can be placed in it.
			if (e == null || !e.hasParent() || ElementTypes.isCanvasConnector(e.getParent())) {
				continue;
			}
			Element p = e.getParent();
			double left = p.getX() + MARGIN;
			// Example: a parent at x 100 with width 200 and an element of width 50 give left 106,
			// right 244 and hCenter 175.
			double right = p.getX() + p.getWidth() - e.getWidth() - MARGIN;
			double hCenter = p.getX() + (p.getWidth() - e.getWidth()) / 2;
			double top = p.getY() + MARGIN;
			double bottom = p.getY() + p.getHeight() - e.getHeight() - MARGIN;
			double vCenter = p.getY() + (p.getHeight() - e.getHeight()) / 2;
			double nx;
			double ny;
			switch (action) {
			case Constant.ALIGNMENT_TOP_LEFT:
				nx = left;
				ny = top;
				break;
			case Constant.ALIGNMENT_TOP_CENTER:
				nx = hCenter;
				ny = top;
				break;
			case Constant.ALIGNMENT_TOP_RIGHT:
				nx = right;
				ny = top;
				break;
			case Constant.ALIGNMENT_RIGHT_CENTER:
				nx = right;
				ny = vCenter;
				break;
			case Constant.ALIGNMENT_BOTTOM_RIGHT:
				nx = right;
				ny = bottom;
				break;
			case Constant.ALIGNMENT_BOTTOM_CENTER:
				nx = hCenter;
				ny = bottom;
				break;
			case Constant.ALIGNMENT_BOTTOM_LEFT:
				nx = left;
				ny = bottom;
				break;
			case Constant.ALIGNMENT_LEFT_CENTER:
				nx = left;
				ny = vCenter;
				break;
			default:
				nx = hCenter;
				ny = vCenter;
			}
			e.setPosition(nx, ny);
			e.setAlignment(action);
		}
		return true;
	}

	@Override
	public void replay() {
		Vector<Element> oelements = elements;
		elements = new Vector<Element>();
		for (Element e : oelements) {
			// Elements are looked up by ID in the current model. An ID it does not know gives
			// null, which execute skips.
			elements.add((Element) model.getIdentifiable(e.getID()));
		}
		execute();
		// Restored, so the recorded message keeps its own elements for a later replay.
		elements = oelements;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}

	public short getAction() {
		return action;
	}
}
