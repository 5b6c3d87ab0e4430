package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Shows an attribute of an element in a new text container at the given position. The
 * specification must already be in the element's attribute component.
 */
public class CreateAttributeMessage extends Message implements IElementCreationMessage {

	private static final long serialVersionUID = 4171406151447307707L;

	private Element element;

	private double x;

	private double y;

	private Specifing spec;

	private int fontAlignment;

	private TextFormatValue tfv;

	private TextContainer tc;

	/**
	 * @param element the element the attribute belongs to
	 * @param x the x position of the new text container
	 * @param y the y position of the new text container
	 * @param spec the attribute, created by the element's attribute component
	 * @param text the attribute text, for the description
	 * @param tfv the format of the text, or null for the inherited format
	 * @param fontAlignment the justification of the text
	 */
	public CreateAttributeMessage(Element element, double x, double y, Specifing spec, String text,
			TextFormatValue tfv, int fontAlignment) {
		this.element = element;
		this.x = x;
		this.y = y;
		this.spec = spec;
		this.tfv = tfv;
		this.fontAlignment = fontAlignment;
		setDescription(getResourceGrabber().getText("Attribute") + " " + text);
	}

	@Override
	public boolean execute() {
		// Each execute creates a new container and replaces tc. The specification must already be
		// in the element's attribute component.
		tc = TextContainer.createTextContainer(element, x, y, spec, "FontOfAttribute");
		tc.setFontAlignment(fontAlignment);
		applyFormat(tc, tfv);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		Specifing ospec = spec;
		element = (Element) model.getIdentifiable(oelement.getID());
		// The recorded specification belongs to the recorded element. An equal one, with the same
		// key and value, is built for the element of the replayed model.
		spec = element.getAttributeComponent().createSpecificationWithoutAddingToComponent(spec.getKey(),
				spec.getValue());
		// Added before execute, because the container may only show a specification that is
		// already in the component.
		element.getAttributeComponent().addSpecification(spec);
		execute();
		// Both fields are restored, so the recorded message keeps its original element and
		// specification.
		element = oelement;
		spec = ospec;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		tc.setTransparent(false);
	}

	@Override
	public Element getCreatedElement() {
		// Null until execute has run.
		return tc;
	}
}
