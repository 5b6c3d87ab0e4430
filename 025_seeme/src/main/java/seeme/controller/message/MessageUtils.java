/*
 * Re-embeds elements after they change. rearrangeEmbeddings gathers the given elements and all
 * their visible descendants, sorts them by ascending getDepth and hands suitable ones to reembed.
 * reembed lets an element find its own parent through embedIfPossible. It then pulls in any
 * siblings under that parent that the element now contains. Both methods are static and keep no
 * state except the logger.
 */
package seeme.controller.message;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;

/**
 * Utils class to store utility-methods used by different Messages
 */
public class MessageUtils {
	private static final Logger LOGGER = Logger.getLogger(MessageUtils.class);

	/**
	 * Set all items on the right ground: re-embeds the given elements and their visible children, ordered by depth.
	 */
	public static void rearrangeEmbeddings(final List<Element> el) {
		if (el.size() > 0) {
			// The set removes duplicates when a listed element is also a visible descendant of
			// another listed element.
			HashSet<Element> allchilds = new HashSet<Element>(el);
			for (Element currentEl : el) {
				allchilds.addAll(currentEl.getAllVisibleChilds());
			}
			Vector<Element> all = new Vector<Element>(allchilds);
			// Sorting by ascending getDepth means shallower elements are re-embedded before deeper
			// ones.
			Collections.sort(all, new Comparator<Element>() {
				@Override
				public int compare(Element o1, Element o2) {
					return o1.getDepth() - o2.getDepth();
				}
			});

			// An indexed loop is used because removeAll below can shrink the list while it is
			// being walked.
			for (int i = 0; i < all.size(); i++) {
				Element e = all.get(i);
				String type = e.getType();
				if (ElementTypes.isBasicElement(type) || ElementTypes.isConnector(type) || ElementTypes.isBasicModifier(type)
						|| ElementTypes.isWayPoint(type)) {
					if (e.getParent().isVisible()) {
						reembed(e);
					} else {
						// When the parent is hidden the element is not re-embedded, and all its
						// descendants are dropped from the pending list so that they stay where
						// they are.
						List<Element> childs = e.getAllChilds();
						all.removeAll(childs);
					}
				} else if (ElementTypes.isAnchorPoint(type)) {
					AnchorPoint ap = (AnchorPoint) e;
					if (!(ap.isSpecified() || ElementTypes.isSpecifier(ap.getParent()))) {
						reembed(e);
					}
				}
			}
		}
	}

	public static void reembed(final Element element) {
		element.embedIfPossible();
		// These are the visible children of the parent that embedIfPossible may have just
		// assigned.
		List<Element> actEbene = element.getParent().getVisibleChilds();
		LOGGER.debug("Element: " + element);
		for (int j = 0; j < actEbene.size(); j++) {
			Element e1 = actEbene.get(j);
			String type = e1.getType();
			LOGGER.debug("E1: " + e1);
			if (ElementTypes.isBasicElement(type) || ElementTypes.isConnector(type) || ElementTypes.isBasicModifier(type)
					|| ElementTypes.isWayPoint(type)) {
				// Shape-like siblings are tested by area containment, and anchor points below by
				// their single position. The identity check stops the element from being embedded
				// into itself, since it is one of its parent's visible children.
				if (element.contains(e1) && e1 != element) {
					e1.embed(element, e1.getX(), e1.getY());
				}
			} else if (ElementTypes.isAnchorPoint(type)) {
				Point2D.Double p = new Point2D.Double(e1.getX(), e1.getY());
				if (element.contains(p) && e1 != element) {
					AnchorPoint ap = (AnchorPoint) e1;
					if (!(ap.isSpecified() || ElementTypes.isSpecifier(ap.getParent()))) {
						e1.embed(element, e1.getX(), e1.getY());
					}
				}
			}
		}
	}

}
