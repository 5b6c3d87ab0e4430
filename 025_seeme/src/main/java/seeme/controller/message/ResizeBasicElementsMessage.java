/*
 * Resizes one or more elements, each with its own width and height value, for one resize index.
 * execute either gives a new element its absolute size or resizes every element and shifts its
 * name label to keep its relative place. While doing so it builds a clip rectangle that covers the
 * bounds before and after the resize, then re-embeds the elements and switches off autosize.
 * replay looks up each element by ID in the model and resizes that instance instead. getClipRect
 * exposes the rectangle built by the last execute.
 */
package seeme.controller.message;

import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.AnchorPoint;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.Relation;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.attributeable.StandardSpecification;
import seeme.model.structure.identifiable.Identifiable;

/**
 * a message to resize a basic element.
 */
public class ResizeBasicElementsMessage extends Message {

	private static final long serialVersionUID = 2893474245611388122L;

	/**
	 * Elements, widths and heights are parallel vectors, and the same index refers to the same
	 * element in each.
	 */
	private Vector<Element> elements;

	private Vector<Number> width;

	private Vector<Number> height;

	/**
	 * Passed to every resize call, and compared against the values 1 to 8 when the name label is
	 * moved.
	 */
	private int resizeindex;

	private boolean newElement;

	/**
	 * Rebuilt by each non-new execute and left unchanged when newElement is true.
	 */
	private Rectangle2D.Double clipRect;

	/**
	 * Gets all elements that should be resized when executing this massage.
	 *
	 * @return a list of referenced elements to resize
	 */
	public List<Element> getElements() {
		return elements;
	}

	/**
	 * creates a message holding all the information to let the controller resize the regarding elements
	 *
	 * @param aElements
	 *            the List<Element> of the elements that shall be resized.
	 * @param aWidths
	 *            the list of the width values, one per element.
	 * @param aHeights
	 *            the list of the height values, one per element.
	 * @param aResizeIndex
	 *            the area that shall be resized.
	 * @param newElement
	 *            wether the first element is a new element that just gets the given size.
	 */
	public ResizeBasicElementsMessage(List<Element> aElements, List<? extends Number> aWidths, List<? extends Number> aHeights,
			int aResizeIndex, boolean newElement) {
		super();
		Validate.notEmpty(aElements, "Parameter 'aElements' must not be empty.");
		Validate.notEmpty(aWidths, "Parameter 'aWidths' must not be empty.");
		Validate.notEmpty(aHeights, "Parameter 'aHeights' must not be empty.");
		Validate.isTrue(aElements.size() == aWidths.size(), "Lengths of 'aWidths' and 'aElements' must be equal.");
		Validate.isTrue(aElements.size() == aHeights.size(), "Lengths of 'aHeights' and 'aElements' must be equal.");

		// Copying into new Vectors keeps later changes to the caller's lists out of this message.
		elements = new Vector<Element>(aElements);
		this.width = new Vector<Number>(aWidths);
		this.height = new Vector<Number>(aHeights);
		resizeindex = aResizeIndex;
		this.newElement = newElement;
		setDescription(getResourceGrabber().getText("resizeEl"));
	}

	/**
	 * @see #ResizeBasicElementsMessage(List, List, List, int, boolean)
	 */
	public ResizeBasicElementsMessage(Element aElement, Number aWidth, Number aHeight, int aResizeIndex, boolean newElement) {
		// Singleton lists pass the non-empty and equal-length checks with one entry each.
		this(Collections.singletonList(aElement), Collections.singletonList(aWidth), Collections.singletonList(aHeight),
				aResizeIndex, newElement);
	}

	@Override
	public boolean execute() {
		boolean ret = false;
		// For a new element only index 0 is used, the values are taken as its absolute size, and
		// no clip rectangle is built.
		if (newElement) {
			Element e = elements.get(0);
			e.setWidth(width.get(0).doubleValue());
			e.setHeight(height.get(0).doubleValue());
			ret = true;
		} else {
			clipRect = null;
			for (int i = 0; i < elements.size(); i++) {
				Element e = elements.get(i);
				// Counts all specifications and notes whether any of them is a
				// StandardSpecification of type NAME.
				Iterator<Specifing> en = e.getAllSpecifications().iterator();
				boolean hasName = false;
				Specifing o;
				int anzahlSpecs = 0;
				while (en.hasNext()) {
					o = en.next();
					anzahlSpecs++;
					if (o instanceof StandardSpecification) {
						StandardSpecification ac = (StandardSpecification) o;
						if (ac.getType().equals("NAME")) {
							hasName = true;
						}
					}
				}
				// This first union captures the element's area before the resize.
				clipRect = unionClipRect(e, clipRect, new HashSet<Relation>());
				// wenn Name und eine weitere Spez
				if (hasName && anzahlSpecs == 2) {
					// An element with a NAME specification and exactly one other specification is
					// resized without the isResizeable check.
					e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex);
					ret = true;
					// sonst, wenn in beiden Richtungen skalierbar
				} else if (e.isResizeable(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex)) {
					// TODO pruefe, ob Element innerhalb der Bounds seines Parents
					// liegt, wenn nein fuege rueckgaengig Msg an
					e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex);
					ret = true;
					// sonst nur in den skalierbaren Richtungen
				} else {
					// The element is resized only along the allowed axes, with 0 passed for the
					// other one. ret is still true even if neither axis allows resizing.
					if (e.isResizeableInXDirection(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex)) {
						e.resize(width.get(i).doubleValue(), 0, resizeindex);
					}
					if (e.isResizeableInYDirection(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex)) {
						e.resize(0, height.get(i).doubleValue(), resizeindex);
					}
					ret = true;
				}

				if (e.hasName()) {
					// hole Name und verschiebe ihn in Abhängigkeit des Resize-Vorgangs so, dass er
					// immer den gleichen Abstand zu seinem "Ankernest" behält!
					TextContainer tc = e.getName().getDisplay();
					if (tc != null) {
						int pos = 1;
						if (tc.getSpecificationKey().equals("NAME")) {
							// A horizontal slot of -1 or 0 is recomputed first, so the checks
							// below read a valid slot.
							if (tc.getXpos() == -1 || tc.getXpos() == 0) {
								tc.revalidatePositionInParent();
							}
							int xpos = tc.getXpos();
							// The label moves right by the full or half width, depending on its
							// slot. For example, with slot 2, resize index 1 and width 20, it
							// moves 10.
							if (xpos == 1
									&& (resizeindex == 1 || resizeindex == 8 || resizeindex == 7)) {
								tc.move(width.get(i).doubleValue(), 0);
							} else if (xpos == 2 && (resizeindex != 2 && resizeindex != 6)) {
								tc.move(width.get(i).doubleValue() / 2, 0);
							} else if (xpos == 3
									&& (resizeindex != 3 && resizeindex != 4 && resizeindex == 5)) {
							}

							// The vertical slot is handled the same way as the horizontal one,
							// using the height value.
							int ypos = tc.getYpos();
							if (ypos == 1
									&& (resizeindex == 1 || resizeindex == 2 || resizeindex == 3)) {
								tc.move(0, height.get(i).doubleValue());
							} else if (ypos == 2
									&& (resizeindex != 4 && resizeindex != 8)) {
								tc.move(0, height.get(i).doubleValue() / 2);
							} else if (ypos == 3
									&& (resizeindex == 5 || resizeindex == 6 || resizeindex == 7)) {
								tc.move(0, height.get(i).doubleValue());
							}
						}
					}
				}
				// The second union adds the new bounds, so the final rectangle covers both the old
				// and the new extent.
				clipRect = unionClipRect(e, clipRect, new HashSet<Relation>());
			}
		}

		// Pads the rectangle by 5 on every side. For example, a 100x40 area at (10,10) becomes
		// 110x50 at (5,5).
		if (clipRect != null) {
			clipRect.x -= 5;
			clipRect.y -= 5;
			clipRect.width += 10;
			clipRect.height += 10;
		}

		if (shallBeRecorded()) {
			// Re-embedding runs only for recorded messages, and in both branches.
			MessageUtils.rearrangeEmbeddings(elements);
		}

		for (Element e : elements) {
			// Autosize is switched off for every element, including a new one.
			e.getPresentation().setAutosizeActive(false);
		}

		return ret;
	}

	@Override
	public void replay() {
		// The stored elements are swapped for the model's instances with the same IDs, execute
		// runs on those, and then the originals are restored.
		if (newElement) {
			Vector<Element> oelements = new Vector<Element>(elements);
			elements = new Vector<Element>();
			Element oelement = oelements.get(0);
			Long id = ((Identifiable) oelement).getID();
			Element el = (Element) model.getIdentifiable(id.longValue());
			elements.add(el);
			execute();
			elements = new Vector<Element>(oelements);
		} else {
			// Replay re-embeds each element on its own. It does not move name labels or build a
			// clip rectangle.
			for (int i = 0; i < elements.size(); i++) {
				Vector<Element> el = new Vector<Element>();
				Element oelement = elements.get(i);

				Long id = ((Identifiable) oelement).getID();
				Element e = (Element) model.getIdentifiable(id.longValue());
				if (e.isResizeable(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex)) {
					e.resize(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex);
				} else {
					e.resizeAsExpected(width.get(i).doubleValue(), height.get(i).doubleValue(), resizeindex);
				}
				el.add(e);
				// Set all items on the right ground
				MessageUtils.rearrangeEmbeddings(el);
			}
		}
	}

	public boolean getNewElement() {
		return newElement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}

	public Vector<Element> getResizedElements() {
		return elements;
	}

	@Override
	public Rectangle2D.Double getClipRect() {
		return clipRect;
	}

	/**
	 * Relations, waypoints and anchor points add the bounds of their whole relation. Other
	 * elements add their visible bounds, then the bounds of text, comment, modifier and
	 * cardinality children. visitedRels is shared across the recursion.
	 */
	private Rectangle2D.Double unionClipRect(Element elem, Rectangle2D.Double clpRct, Set<Relation> visitedRels) {
		Rectangle2D.Double clipRect = clpRct;
		// Relationen und RelationPoints ueber ihre Relation einbeziehen
		if (ElementTypes.isRelation(elem)) {
			clipRect = calcRelationBounds((Relation) elem, clipRect, visitedRels);
		} else if (ElementTypes.isWayPoint(elem) || ElementTypes.isAnchorPoint(elem)) {
			clipRect = calcRelationBounds(((RelationPoint) elem).getRelation(), clipRect, visitedRels);
		} else {
			if (clipRect != null)
				Rectangle2D.union(elem.getVisibleBounds(), clipRect, clipRect);
			else
				clipRect = elem.getVisibleBounds();
		}
		List<Element> childs = elem.getAllChilds();
		for (Element child : childs) {
			if (ElementTypes.isWayPoint(child) || ElementTypes.isAnchorPoint(child)) {
				clipRect = calcRelationBounds(((RelationPoint) child).getRelation(), clipRect, visitedRels);
			}
			else if (ElementTypes.isComment(child) || ElementTypes.isTextContainer(child) || ElementTypes.isModifier(child)
					|| ElementTypes.isCardinalityContainerOfElement(child) || ElementTypes.isCardinalityContainerOfRelation(child)) {
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
			}
		}
		return clipRect;
	}

	private Rectangle2D.Double calcRelationBounds(Relation rel, Rectangle2D.Double clpRct, Set<Relation> visitedRels) {
		Rectangle2D.Double clipRect = clpRct;
		// Set.add returns false for a relation already seen, which ends mutual recursion between
		// relations linked through specifiers.
		if (!visitedRels.add(rel)) {
			// bereits besucht
			return clipRect;
		}

		if (clipRect != null) {
			Rectangle2D.union(rel.getBounds(), clipRect, clipRect);
		} else {
			clipRect = rel.getBounds();
		}
		List<Element> childs = rel.getAllChilds();
		for (Element child : childs) {
			// A specifier adds its own bounds, then follows the relation of each of its anchor
			// points.
			if (ElementTypes.isSpecifier(child)) {
				Rectangle2D.union(child.getVisibleBounds(), clipRect, clipRect);
				// rekursiv AnchorPoints von Specifier extrahieren
				List<Element> specChilds = child.getSpecialChilds("ANCHORPOINT");
				for (Element specChild : specChilds) {
					clipRect = calcRelationBounds(((AnchorPoint) specChild).getRelation(), clipRect, visitedRels);
				}
			} else if (child.isVisible()) {
				// Other visible children go back through unionClipRect, and the shared visitedRels
				// keeps this recursion bounded.
				clipRect = unionClipRect(child, clipRect, visitedRels);
			}
		}
		return clipRect;
	}
}
