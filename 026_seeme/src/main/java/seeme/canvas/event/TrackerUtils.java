package seeme.canvas.event;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import seeme.commons.message.IMessage;
import seeme.controller.message.CreateSegmentLineMessage;
import seeme.model.structure.Element;
import seeme.model.structure.ElementSet;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Model;
import seeme.system.SeeMeContextFactory;

/**
 * Helpers the trackers and actions share.
 */
public final class TrackerUtils {

	private TrackerUtils() {
	}

	/**
	 * Draws the elements and their children transparent, as while they are moved or resized.
	 *
	 * @param aElements the elements
	 * @return the elements that were made transparent (not those that already were), to be given
	 *         to {@link #setSelectionNonTransparent(Collection)}
	 */
	public static HashSet<Element> setSelectionTransparent(List<Element> aElements) {
		HashSet<Element> changed = new HashSet<Element>();
		for (Element el : aElements) {
			// A new list, so adding the element itself leaves the list returned by getAllChilds
			// untouched.
			List<Element> all = new ArrayList<Element>(el.getAllChilds());
			all.add(el);
			for (Element e : all) {
				// Only elements that were opaque are collected, so setSelectionNonTransparent
				// leaves elements that were already transparent as they were.
				if (!e.isTransparent()) {
					e.setTransparent(true);
					changed.add(e);
				}
			}
		}
		return changed;
	}

	/**
	 * Draws the elements opaque again.
	 *
	 * @param aElements the elements made transparent before; may be null
	 */
	public static void setSelectionNonTransparent(Collection<Element> aElements) {
		if (aElements == null) {
			return;
		}
		for (Element e : aElements) {
			e.setTransparent(false);
		}
	}

	/**
	 * Divides the basic element under the event by a horizontal segment line at the event's
	 * height, as one undo step. Without an element there, nothing is divided.
	 *
	 * @param aEvent the event
	 * @param aController the controller
	 */
	public static void createSegment(IDocMouseEvent aEvent, Controller aController) {
		Model model = aEvent.getModel();
		Element hit = model.getElementOnTarget(aEvent.getX(), aEvent.getY(),
				ElementSet.getElementSet_BasicElements());
		if (hit == null) {
			return;
		}
		processSegment(model, hit, aEvent.getY() - hit.getY());
		SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(model);
	}

	/**
	 * Divides each selected basic element by a horizontal segment line: at the height of the
	 * point if it lies on the element, else in the middle. All lines make one undo step.
	 *
	 * @param aPoint the last click point in document coordinates; may be null
	 * @param aModel the model
	 */
	public static void applySegment(Point2D.Double aPoint, Model aModel) {
		boolean created = false;
		// Iterates a copy, so changes to the selection while the lines are created do not disturb
		// the loop.
		for (Element el : new ArrayList<Element>(aModel.getAllSelectedElements())) {
			if (ElementTypes.isBasicElement(el)) {
				double distance = aPoint != null && el.getBounds().contains(aPoint) ? aPoint.y - el.getY()
						: el.getHeight() / 2.0;
				processSegment(aModel, el, distance);
				created = true;
			}
		}
		// Without a selected basic element no undo step is made.
		if (created) {
			SeeMeContextFactory.getContext().getUndoRedoManager().createUndoStep(aModel);
		}
	}

	private static void processSegment(Model aModel, Element aParent, double aDistance) {
		IMessage message = new CreateSegmentLineMessage(aParent, aDistance);
		aModel.getMessageController().process(message);
		aModel.repaint();
	}
}
