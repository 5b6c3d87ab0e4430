/*
 * Creates a comment box tied to a divider. The constructor stores the divider, box position,
 * nose-tip point, text and format values. execute builds a COMMENT specification on the model's
 * canvas connector, creates the comment container there, sets the alignment and applies the
 * format. Replay calls execute again with the same stored divider.
 */
package seeme.controller.message;

import java.awt.Color;

import seeme.commons.model.message.IElementCreationMessage;
import seeme.model.structure.CanvasConnector;
import seeme.model.structure.CommentContainer;
import seeme.model.structure.Divider;
import seeme.model.structure.Element;
import seeme.model.structure.Model;
import seeme.model.structure.TextContainer;
import seeme.model.structure.attributeable.Specifing;

/**
 * Nachricht: Erzeugt einen Kommentar zu einem Divider. 
 */

public class DividerCommentMessage extends Message implements IElementCreationMessage {
	private static final long serialVersionUID = 8535156580263046510L; 

	// Kontext
	CanvasConnector canvasconnector;
	Divider Div;
	int divPosition;

	// Attributwerte des Dividers
	Color newLineColor;
	Color newFillColor;
	Color newTextColor;
	int newThickness;
	int newTransparency;
	int newType;
	int newTextSize;
	String newText;

	private Element element;

	private Specifing spec;

	// X,Y Koordinaten der Kommentarbox
	private double XX, YY;

	private int fontAlignment;

	// Ergebnis
	private TextContainer tlc;

	private TextFormatValue tfv;

	boolean newTextPos;
	Model mo;
	/**
	 * Nose-tip coordinates, passed with the divider to the comment container factory.
	 */
	private double nosetipX;
	private double nosetipY;

	public DividerCommentMessage(Divider div, double X, double Y,
			String newText, TextFormatValue tfv, double x, double y) { // Konstruktor
		// Kontext
		this.Div = div;

		// Parameter
		this.XX = X;
		this.YY = Y;

		this.nosetipX=x;
		this.nosetipY=y;

		this.newText = newText;

		setDescription(getResourceGrabber().getText("newComment"));

		// The alignment is always 0 here, since the constructor takes no alignment argument.
		fontAlignment = 0;

		this.tfv = tfv;
	}

	@Override
	public boolean execute() {
		// The comment hangs on the canvas connector, not on the divider itself, which is only
		// passed along to the factory.
		Element ele = this.getModel().getCanvasConnector();

		spec = ele.getAttributeComponent()
				.createSpecification("COMMENT", newText);

		tlc = CommentContainer.createCommentContainer(ele, XX, YY, spec, Div, nosetipX, nosetipY); 
		tlc.setFontAlignment(fontAlignment); 
		// set the comment to the previous format values
		applyFormat(tlc, tfv);

		// After execute, element and tlc hold the same container.
		element = tlc;

		return true;
	}

	@Override
	public void replay() {
		execute();
	}

	@Override
	public Element getCreatedElement() {
		return tlc;
	}
}
