package seeme.controller.message;

import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;

/**
 * Sets the cardinality of a basic element. An existing cardinality gets the new value; otherwise
 * a CARDINALITY attribute and its text container below the element are created.
 */
public class BECardinalityCreateMessage extends Message {

	private static final long serialVersionUID = 1489905011436224856L;

	private Element element;

	private String cardinality;

	private TextContainer tc;

	public BECardinalityCreateMessage(Element element, String cardinality) {
		this.element = element;
		this.cardinality = cardinality;
		setDescription(getResourceGrabber().getText("editCardinality") + " " + cardinality);
	}

	@Override
	public boolean execute() {
		// Kept for markEffectedElementsAsNormal, which needs the container found or created here.
		// It stays null until execute has run.
		tc = element.getCardinalityContainer();
		if (tc != null) {
			tc.setText(cardinality);
		} else {
			// The specification is stored first, because the new container is given the stored
			// CARDINALITY specification.
			element.addSpecification("CARDINALITY", cardinality);
			// The container starts at the bottom-right corner of the element. For example, an
			// element at (10, 20) of size 40 by 30 puts it at (50, 50).
			tc = TextContainer.createElementCardinality(element, element.getX() + element.getWidth(),
					element.getY() + element.getHeight(), element.getSpecification("CARDINALITY"), "FontOfName");
		}
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		tc.setTransparent(false);
	}
}
