package seeme.controller.message;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.apache.commons.lang.Validate;

import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.identifiable.Identifiable;
import seeme.model.structure.positionable.PositionableComponentOfModifier;

/**
 * This message sets the position of one or more elements.
 */
public class SetPositionsMessage extends Message {

	private static final long serialVersionUID = 669134603291977968L;

	/**
	 * The affected elements.
	 */
	private Vector<Element> elements;


	/**
	 * The x coordinates of the elements.
	 */
	private Vector<Number> x;

	/**
	 * The y coordinates of the elements.
	 */
	private Vector<Number> y;

	double center = 0;

	public List<Number> getX() {
		return x;
	}

	public List<Number> getY() {
		return y;
	}

	public List<Element> getElements() {
		return elements;
	}

	private static PositionableComponentOfModifier instancePCM = null;

	public static PositionableComponentOfModifier getInstancePCM() {
		return instancePCM;
	}

	private boolean newElement;

	public SetPositionsMessage(List<Element> elements, List<Number> x, List<Number> y, boolean newElement) {
		super();

		// Elements, x and y must be non-empty and of equal length; the lists are copied below.
		Validate.notEmpty(elements, "Parameter 'elements' must not be empty.");
		Validate.notEmpty(x, "Parameter 'x' must not be empty.");
		Validate.notEmpty(y, "Parameter 'y' must not be empty.");

		Validate.isTrue(elements.size() == x.size(), "Lengths of 'x' and 'elements' must be equal.");
		Validate.isTrue(elements.size() == y.size(), "Lengths of 'y' and 'elements' must be equal.");

		this.elements = new Vector<Element>(elements);
		this.x = new Vector<Number>(x);
		this.y = new Vector<Number>(y);

		this.newElement = newElement;
		setDescription(getResourceGrabber().getText("moveEl"));
	}

	public SetPositionsMessage(Element element, Number x, Number y, boolean newElement) {
		this(Collections.singletonList(element), Collections.singletonList(x), Collections.singletonList(y), newElement);
	}


	/**
	 * Moves all contained Elements to the new position.
	 */
	@Override
	public boolean execute() {

		for (int i = 0; i <= elements.size() - 1; i++) {
			Element e = elements.get(i);
			// Null entries are skipped, but their x and y keys still hold their index.
			if (e != null) {
				// these element types are moved relatively; all others get an absolute position
				if (ElementTypes.isEntityOnRelation(e) || ElementTypes.isElementModifier(e) || ElementTypes.isSpecifier(e) || ElementTypes.isRelationModifier(e)) {

					// For these types x and y are offsets added to the current position, not
					// coordinates.
					e.move(x.get(i).doubleValue(), y.get(i).doubleValue());
				} else {
					e.setPosition(x.get(i).doubleValue(), y.get(i).doubleValue());

					// After absolute placement the element may be embedded into a container at its
					// new location.
					e.embedIfPossible();
				}
			}
		}

		// Embeddings are rearranged after every element has moved, so the result does not depend
		// on the order of the list.
		MessageUtils.rearrangeEmbeddings(elements);

		return true;

	}


	/**
	 * Resolves the elements in the current model by their IDs and executes again.
	 */
	@Override
	public void replay() {
		// Replay works on copies resolved by ID in the current model and then puts back the
		// original list; an ID not found yields a null entry that execute skips.
		Vector<Element> oelements = new Vector<Element>(elements);

		elements = new Vector<Element>();
		for (int i = 0; i <= oelements.size() - 1; i++) {
			Element oelement = oelements.get(i);
			Long id = ((Identifiable) oelement).getID();
			Element el = (Element) model.getIdentifiable(id.longValue());
			elements.add(el);
		}

		execute();
		elements = new Vector<Element>(oelements);
	}


	@Override
	public void markEffectedElementsAsNormal() {
		markAsNormal(elements);
	}

	/**
	 * @return the newElement
	 */
	public boolean getNewElement() {
		return newElement;
	}

	/**
	 * @return the moved elements
	 */
	public Vector<Element> getMovedElements() {
		return elements;
	}

}
