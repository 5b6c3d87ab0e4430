package seeme.controller.message;

import seeme.model.ctx.ModelContextFactory;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.LinkSpecification;
import seeme.model.structure.attributeable.Specifing;

/**
 * Opens the destination of a link through the link activator of the model context.
 */
public class ShowLinkMessage extends Message {

	private static final long serialVersionUID = -1496618082749402788L;

	private Element element;

	/**
	 * @param element the text container of the link, or an element whose LINK attribute is
	 *            opened
	 */
	public ShowLinkMessage(Element element) {
		this.element = element;
		setDescription(getResourceGrabber().getText("showLink"));
	}

	/**
	 * @return false if the element shows no link
	 */
	@Override
	public boolean execute() {
		Specifing spec;
		// A text container holds its specification directly. Other elements are looked up by their
		// LINK attribute.
		if (element instanceof TextContainer) {
			spec = ((TextContainer) element).getSpecification();
		} else {
			spec = element.getSpecification("LINK");
		}
		// instanceof is false for null too, so an element without a LINK attribute returns false.
		if (!(spec instanceof LinkSpecification)) {
			return false;
		}
		ModelContextFactory.getContext().getModelLinkActivator().showLink(element.getModel(), (LinkSpecification) spec);
		return true;
	}

	@Override
	public void replay() {
		Element oelement = element;
		// Execute runs once on the element with the recorded ID, then the recorded element is
		// restored.
		element = (Element) model.getIdentifiable(oelement.getID());
		execute();
		element = oelement;
	}

	public Element getElement() {
		return element;
	}
}
