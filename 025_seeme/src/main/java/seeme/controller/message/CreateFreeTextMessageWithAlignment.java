package seeme.controller.message;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.Element;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message creates a free text message together with information about
 * the alignment of the text
 */
public class CreateFreeTextMessageWithAlignment extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = 5888377622909644113L;

	// Kontext
	private Element element;

	// Parameter
	private Specifing spec;
	// X,Y Koordinaten der Textbox
	private double X, Y;
	private String text;

	private int fontAlignment;

	// Ergebnis
	private TextContainer tlc;
	// Sollen die vom Idiom abhängigen Formatzuweisungen ignoriert werden?
	private boolean formatIndi;
	
	// Formatting values and flags for the text label
	private TextFormatValue tfv;

	public CreateFreeTextMessageWithAlignment(Element element, String text, double X,
											  double Y, int fontAlignment, TextFormatValue tfv) {
		this.element = element;
		this.X = X;
		this.Y = Y;
		this.text = text;
		this.fontAlignment = fontAlignment;
		this.tfv = tfv;
		
		// The description is the localized "newFreeText" label followed by the raw text, so a null
		// text shows up as the word "null".
		setDescription(getResourceGrabber().getText("newFreeText") + " " + text);	
	}

	@Override
	public boolean execute() {
		// The specification is created on the context element, and the text container is then
		// placed under that same element.
		spec = element.getAttributeComponent().createSpecification("FREETEXT",
				text);

		tlc = TextContainer.createTextContainer(element, X, Y, spec,
				"FontOfHeadline");
		
		// formatIndi is never assigned in this class, so the container always gets the field
		// default of false here.
		tlc.setFormatIndependent(formatIndi);
		tlc.setFontAlignment(fontAlignment);
		
		// set the text to the previous format values
		applyFormat(tlc, tfv);
		
		return true;
	}

	@Override
	public void replay() {
		// The stored element belongs to the model the message was recorded against; replay swaps
		// in the element with the same ID from the current model, runs execute, then restores the
		// original so the message itself is left unchanged.
		Element oelement = this.element;  
		Long id = ((Identifiable)oelement).getID();
		element = (Element) model.getIdentifiable(id.longValue()); 
		execute();
		element = oelement;  
	}
	
	@Override
	public Element getCreatedElement() {
		return tlc;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		tlc.setTransparent(false);
	}
}
