package seeme.controller.message;

import java.util.Vector;

import org.apache.log4j.Logger;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Element;
import seeme.model.structure.ElementTypes;
import seeme.model.structure.RelationPoint;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;
import seeme.model.structure.identifiable.Identifiable;

/**
 * This message creates a new comment together with information about
 * the alignment of the comment text.
 */
public class CreateNewCommentMessageWithAlignment extends Message implements IElementCreationMessage {
	private static final Logger LOGGER = Logger
			.getLogger(CreateNewCommentMessageWithAlignment.class);

	private static final long serialVersionUID = 2982969736017135379L;

	protected Element element = null; // Kontextvariablen

	private Element parent; // Parametervariablen
	private String commenttext;
	// X,Y Koordinaten der Kommentarbox
	private double xpos, ypos;

	private int fontAlignment;

	private TextContainer tc;
	
	@Deprecated
	private Vector<?> usedRemoteIDs; // TODO braucht man das?
	
	// Formatting values and flags for the comment label
	private TextFormatValue tfv;
	
	/**
	 * Erzeugt eine Nachricht für einen Kommentar
	 * 
	 */
	public CreateNewCommentMessageWithAlignment(Element parent,
			String commenttext, double x, double y, int fontAlignment, TextFormatValue tfv) { // Konstruktor
		// Kontext
		this.parent = parent;
	
		// Parameter
		this.commenttext = commenttext;
		xpos = x;
		ypos = y;
		
		this.tfv = tfv;
	
		this.fontAlignment = fontAlignment;
	
		setDescription(getResourceGrabber().getText("newComment"));
	}

	@Override
	public boolean execute() {
		// Relationspunkte, Mauslöcher und Textcontainer werden auf ihr
		// übergeordnetes Element abgebildet
		if (ElementTypes.isRelationPoint(parent.getType()))
			parent = ((RelationPoint) parent).getRelation();
		if (ElementTypes.isMousehole(parent.getType()))
			parent = parent.getParent();
		if (ElementTypes.isTextContainer(parent.getType()))
			parent = parent.getParent();
	
		Specifing spec = parent.getAttributeComponent().createSpecification(
				"COMMENT", commenttext);
	
		tc = CommentContainer.createCommentContainer(parent, xpos, ypos, spec);
		// Alignment is set before applyFormat, so any alignment that applyFormat sets will take
		// precedence.
		tc.setFontAlignment(fontAlignment);
		// set the comment to the previous format values
		applyFormat(tc, tfv);
		
		// The element field mirrors tc so that markEffectedElementsAsNormal can work on it;
		// calling that before execute has run hits a null element.
		element = tc;
	
		return true;
	}

	@Override
	public Element getCreatedElement() {
		return tc;
	}

	@Override
	public void replay() {
		Element oelement = this.element; // Hilfsvariable
		Element oparent = this.parent;
		// The parent is re-resolved by ID so that replay builds the comment in the current model;
		// both the parent and the element are restored afterwards.
		Long id = ((Identifiable) parent).getID();
		parent = (Element) model.getIdentifiable(id.longValue());
		execute();
		element = oelement;
		parent = oparent;
	}

	@Override
	public void markEffectedElementsAsNormal() {
		element.setTransparent(false);
	}
}
