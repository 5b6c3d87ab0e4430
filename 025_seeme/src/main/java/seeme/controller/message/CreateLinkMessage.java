package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Shows a link attribute of an element in a new text container at the given position, in the
 * link colour. The specification must already be in the element's attribute component.
 */
public class CreateLinkMessage extends Message implements IElementCreationMessage {

	private static final long serialVersionUID = -1367207771396575137L;

	private Element element;

	private Specifing spec;

	private double x;

	private double y;

	private TextFormatValue tfv;

	private TextContainer tc;

	/**
	 * @param element the element the link belongs to
	 * @param spec the LINK specification, or null if it could not be parsed
	 * @param x the x position of the new text container
	 * @param y the y position of the new text container
	 * @param linkName the name of the link, for the description
	 * @param tfv the format of the text, or null for the inherited format
	 */
	public CreateLinkMessage(Element element, Specifing spec, double x, double y, String linkName,
			TextFormatValue tfv) {
		this.element = element;
		this.spec = spec;
		this.x = x;
		this.y = y;
		this.tfv = tfv;
		setDescription(getResourceGrabber().getText("newLink") + " " + linkName);
	}

	/**
	 * @return false without a specification
	 */
	@Override
	public boolean execute() {
		// Without a specification no container is created, tc stays null and the controller does
		// not record the message.
		if (spec == null) {
			return false;
		}
		tc = TextContainer.createTextContainer(element, x, y, spec, "FontOfLink");
		applyFormat(tc, tfv);
		// Only without a given format is the link colour taken from the model defaults, so a given
		// format keeps its own colour.
		if (tfv == null) {
			tc.setTextColor(tc.getModel().getDefaults().getColor("FGColorOfLink"));
		}
		return true;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		// tc is null when execute refused or never ran.
		if (tc != null) {
			tc.setTransparent(false);
		}
	}

	@Override
	public Element getCreatedElement() {
		return tc;
	}
}
